/*
 * Forge entry point whose constructor registers NaturalCameraConfig.SPEC as a client-type config
 * when the mod is constructed.
 */
package com.eldedor.naturalcamera;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(NaturalCameraMod.MOD_ID)
public final class NaturalCameraMod {
    public static final String MOD_ID = "naturalcamera";

    public NaturalCameraMod() {
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.CLIENT,
                NaturalCameraConfig.SPEC
        );
    }
}
