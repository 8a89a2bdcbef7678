// Stand-in for Minecraft 1.20.1's Entity: position, motion and the state flags the mod reads.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
    public Vec3 position = Vec3.f_82478_;
    public Vec3 oldPosition = Vec3.f_82478_;
    public Vec3 deltaMovement = Vec3.f_82478_;
    public float yRot;
    public float xRot;
    public float fallDistance;
    public boolean onGround = true;
    public boolean crouching;
    public boolean sprinting;
    public boolean passenger;
    public boolean swimming;
    public boolean underWater;

    /** getViewYRot: the yaw as the mouse left it this frame. */
    public float m_5675_(float partialTick) {
        return this.yRot;
    }

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public boolean m_20096_() {
        return this.onGround;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return this.crouching;
    }

    /** isCrouching */
    public boolean m_6047_() {
        return this.crouching;
    }

    public boolean m_20142_() {
        return this.sprinting;
    }

    public boolean m_20159_() {
        return this.passenger;
    }

    public boolean m_6069_() {
        return this.swimming;
    }

    public boolean m_5842_() {
        return this.underWater;
    }

    /** The eye, between the last two tick positions, at the standing or crouching eye height. */
    public Vec3 eyePosition(float partialTick) {
        Vec3 feet = this.oldPosition.m_82549_(this.position.m_82546_(this.oldPosition).m_82490_(partialTick));
        return feet.m_82549_(new Vec3(0.0D, this.crouching ? 1.27D : 1.62D, 0.0D));
    }
}
