// Stand-in for Minecraft 1.20.1's LocalPlayer, with the aiming progress that TACZ adds to it.
package net.minecraft.client.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;

public class LocalPlayer extends LivingEntity {
    private final Abilities abilities = new Abilities();
    public boolean spectator;
    /** What TACZ's getClientAimingProgress reports; read only when the client runs with TACZ. */
    public float aimingProgress;

    public LocalPlayer() {
        this.attributes.put(Attributes.f_22279_, 0.1D);
    }

    public Abilities m_150110_() {
        return this.abilities;
    }

    public boolean m_5833_() {
        return this.spectator;
    }

    public float getClientAimingProgress(float partialTick) {
        return this.aimingProgress;
    }
}
