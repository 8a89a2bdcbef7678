package com.eldedor.naturalcamera.client.compat.tacz;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.fml.loading.LoadingModList;

/**
 * Optional TACZ compatibility. TACZ's {@code getClientAimingProgress(float)} on {@link LocalPlayer}
 * is looked up once through a method handle; if TACZ is absent or the method cannot be found or
 * invoked, a neutral {@code 0} is returned.
 */
public final class TaczAimingBridge {
    /** Whether TACZ is present. Checked once. */
    private static final boolean TACZ_LOADED =
            LoadingModList.get().getModFileById("tacz") != null;
    /**
     * Set even when the lookup fails, so a missing method is looked up only once.
     */
    private static boolean initialized = false;
    private static MethodHandle getClientAimingProgress;

    private TaczAimingBridge() {}

    /**
     * Returns TACZ's aiming progress in {@code [0,1]} for {@code player}, or {@code 0} if TACZ is
     * absent or anything goes wrong.
     */
    public static float getProgress(LocalPlayer player, float partialTick) {
        if (!TACZ_LOADED) return 0.0f;
        if (!initialized) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.publicLookup();
                // publicLookup only finds public methods, so a non-public one throws
                // IllegalAccessException and progress stays 0.
                getClientAimingProgress = lookup.findVirtual(LocalPlayer.class, "getClientAimingProgress",
                        MethodType.methodType(float.class, float.class));
            } catch (NoSuchMethodException | IllegalAccessException e) {
                // Method not available: the handle stays null and progress degrades to 0.
            }
            initialized = true;
        }
        if (getClientAimingProgress != null) {
            try {
                // invokeExact needs the exact (LocalPlayer, float)float call type, and the (float)
                // cast is what fixes the return type.
                float progress = (float) getClientAimingProgress.invokeExact(player, partialTick);
                // Clamped to the documented [0,1] range, so a TACZ value of 1.2 becomes 1.
                return Mth.m_14036_(progress, 0.0f, 1.0f);
            } catch (Throwable e) {
                // Any failure degrades to "no influence", never a crash.
                return 0.0f;
            }
        }
        return 0.0f;
    }
}
