package com.eldedor.naturalcamera.client.compat.tacz;

/** Duck interface exposing TACZ's client aiming progress on {@link net.minecraft.client.player.LocalPlayer}. */
public interface TaczAimingAccess {
    /**
     * The mod-id prefix keeps this mixed-in method from clashing with any member LocalPlayer
     * already has.
     */
    float naturalcamera$getTaczAimingProgress(float partialTick);
}
