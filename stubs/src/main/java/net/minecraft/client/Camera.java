// Stand-in for Minecraft 1.20.1's Camera: placed at the entity's eye with its yaw and pitch, moved along its own axes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private Vec3 position = Vec3.f_82478_;
    private Entity entity;
    private float xRot;
    private float yRot;

    /** The game's third-person pull-back is left out: the stand-in client reports offsets from the eye. */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        // mirrored is ignored, so a front third-person view keeps the entity's yaw and pitch,
        // where Minecraft turns it 180 degrees and flips the pitch.
        this.m_90572_(entity.m_5675_(partialTick), entity.xRot);
        this.position = entity.eyePosition(partialTick);
    }

    protected void m_90572_(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180.0F), xRot * ((float) Math.PI / 180.0F), 0.0F);
        this.forwards.set(0.0F, 0.0F, 1.0F).rotate(this.rotation);
        this.up.set(0.0F, 1.0F, 0.0F).rotate(this.rotation);
        this.left.set(1.0F, 0.0F, 0.0F).rotate(this.rotation);
    }

    protected void m_90568_(double forward, double upward, double leftward) {
        this.position = this.position.m_82549_(new Vec3(
                this.forwards.x * forward + this.up.x * upward + this.left.x * leftward,
                this.forwards.y * forward + this.up.y * upward + this.left.y * leftward,
                this.forwards.z * forward + this.up.z * upward + this.left.z * leftward));
    }

    public float m_90589_() {
        return this.xRot;
    }

    public float m_90590_() {
        return this.yRot;
    }

    public Entity m_90592_() {
        return this.entity;
    }

    public Vec3 getPosition() {
        return this.position;
    }
}
