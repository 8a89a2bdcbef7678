/*
 * Shadows the aiming-progress method that TACZ adds to LocalPlayer and forwards the interface call
 * to it, so callers holding the player as TaczAimingAccess get TACZ's raw value.
 */
package com.eldedor.naturalcamera.mixin.client.compat.tacz;

import com.eldedor.naturalcamera.client.compat.tacz.TaczAimingAccess;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Exposes TACZ's client-side aiming progress on {@link LocalPlayer} through
 * {@link TaczAimingAccess}.
 */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin implements TaczAimingAccess {

    @Shadow(remap = false)
    @Dynamic("Added to LocalPlayer by TACZ when the mod is present")
    public abstract float getClientAimingProgress(float partialTick);

    @Override
    public float naturalcamera$getTaczAimingProgress(float partialTick) {
        // Unlike TaczAimingBridge, this path neither clamps the value nor falls back to zero.
        return getClientAimingProgress(partialTick);
    }
}
