/*
 * Describes the mod's settings screen for the VinConfig library: one slider per config value,
 * grouped into a camera category and a tacz category, with a custom theme. buildDefinition() reads
 * the current config values each time it runs, so both register() and create() get sliders that
 * start at the stored values. The two slider helpers keep the bounds in line with the ranges in
 * NaturalCameraConfig.
 */
package com.eldedor.naturalcamera.client;

import com.eldedor.naturalcamera.NaturalCameraConfig;
import com.eldedor.vinconfig.api.VinConfigCategory;
import com.eldedor.vinconfig.api.VinConfigDefinition;
import com.eldedor.vinconfig.api.VinConfigDoubleSliderEntry;
import com.eldedor.vinconfig.api.VinConfigTheme;
import com.eldedor.vinconfig.client.VinConfigClientApi;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

public final class ModConfigScreen {
    private ModConfigScreen() {
    }

    public static void register() {
        // Runs from NaturalCameraClientSetup through enqueueWork during client setup.
        VinConfigClientApi.registerConfigScreen(buildDefinition());
    }

    /**
     * Builds a new definition on every call, so each slider starts at the value its DoubleValue
     * holds at that moment.
     */
    public static VinConfigDefinition buildDefinition() {
        VinConfigDoubleSliderEntry stepOscillationStrength = slider(
                "step_oscillation_strength",
                "option.naturalcamera.step_oscillation_strength",
                "tooltip.naturalcamera.step_oscillation_strength",
                NaturalCameraConfig.CLIENT.stepOscillationStrength
        );

        VinConfigDoubleSliderEntry verticalBobStrength = slider(
                "vertical_bob_strength",
                "option.naturalcamera.vertical_bob_strength",
                "tooltip.naturalcamera.vertical_bob_strength",
                NaturalCameraConfig.CLIENT.verticalBobStrength
        );

        VinConfigDoubleSliderEntry lateralSwayStrength = slider(
                "lateral_sway_strength",
                "option.naturalcamera.lateral_sway_strength",
                "tooltip.naturalcamera.lateral_sway_strength",
                NaturalCameraConfig.CLIENT.lateralSwayStrength
        );

        VinConfigDoubleSliderEntry yawSwayStrength = slider(
                "yaw_sway_strength",
                "option.naturalcamera.yaw_sway_strength",
                "tooltip.naturalcamera.yaw_sway_strength",
                NaturalCameraConfig.CLIENT.yawSwayStrength
        );

        VinConfigDoubleSliderEntry pitchTiltStrength = slider(
                "pitch_tilt_strength",
                "option.naturalcamera.pitch_tilt_strength",
                "tooltip.naturalcamera.pitch_tilt_strength",
                NaturalCameraConfig.CLIENT.pitchTiltStrength
        );

        VinConfigDoubleSliderEntry crouchStrength = slider(
                "crouch_strength",
                "option.naturalcamera.crouch_strength",
                "tooltip.naturalcamera.crouch_strength",
                NaturalCameraConfig.CLIENT.crouchStrength
        );

        VinConfigDoubleSliderEntry jumpLandingStrength = slider(
                "jump_landing_strength",
                "option.naturalcamera.jump_landing_strength",
                "tooltip.naturalcamera.jump_landing_strength",
                NaturalCameraConfig.CLIENT.jumpLandingStrength
        );

        VinConfigDoubleSliderEntry speedSensitivity = slider(
                "speed_sensitivity",
                "option.naturalcamera.speed_sensitivity",
                "tooltip.naturalcamera.speed_sensitivity",
                NaturalCameraConfig.CLIENT.speedSensitivity
        );

        // Its entry key differs from the config key ads_effect_strength; only the spec value
        // passed last ties it to the stored setting.
        VinConfigDoubleSliderEntry taczAdsEffectStrength = percentageSlider(
                "tacz_ads_effect_strength",
                "option.naturalcamera.tacz_ads_effect_strength",
                "tooltip.naturalcamera.tacz_ads_effect_strength",
                NaturalCameraConfig.CLIENT.taczAdsEffectStrength
        );

        // Entries are added in the same order that NaturalCameraConfig.Client defines them.
        VinConfigCategory camera = VinConfigCategory.builder("camera", Component.m_237115_("category.naturalcamera.camera"))
                .description(Component.m_237115_("description.naturalcamera.camera"))
                .entry(stepOscillationStrength)
                .entry(verticalBobStrength)
                .entry(lateralSwayStrength)
                .entry(yawSwayStrength)
                .entry(pitchTiltStrength)
                .entry(crouchStrength)
                .entry(jumpLandingStrength)
                .entry(speedSensitivity)
                .build();

        VinConfigCategory tacz = VinConfigCategory.builder("tacz", Component.m_237115_("category.naturalcamera.tacz"))
                .description(Component.m_237115_("description.naturalcamera.tacz"))
                .entry(taczAdsEffectStrength)
                .build();

        // Each colour is a packed int passed straight to the theme builder; this code does not
        // derive them.
        VinConfigTheme grayTheme = VinConfigTheme.builder()
                .backgroundTop(0xFF191A1D)
                .backgroundBottom(0xFF101114)
                .panel(0xD9222529)
                .panelSoft(0xB31B1D21)
                .panelStrong(0xEE272A2F)
                .accent(0xFFB4B8BE)
                .textPrimary(0xFFF2F3F5)
                .textSecondary(0xFFB9BDC4)
                .outline(0x55FFFFFF)
                .build();

        return VinConfigDefinition.builder("naturalcamera", Component.m_237115_("title.naturalcamera.config"))
                .subtitle(Component.m_237115_("subtitle.naturalcamera.config"))
                .theme(grayTheme)
                .category(camera)
                .category(tacz)
                .build();
    }

    public static Screen create(Screen parent) {
        // Builds a fresh definition, so a screen opened after a config change shows the new
        // values.
        return VinConfigClientApi.open(parent, buildDefinition());
    }

    /**
     * The 0–3 bounds match defineMultiplier's range. A step of 0.01 gives 301 positions, for
     * example 1.25 shown with an x suffix.
     */
    private static VinConfigDoubleSliderEntry slider(String key, String titleKey, String tooltipKey, ForgeConfigSpec.DoubleValue value) {
        return VinConfigDoubleSliderEntry.builder(
                        key,
                        Component.m_237115_(titleKey),
                        value.get(),
                        0.0D,
                        3.0D
                )
                .forge(value)
                .step(0.01D)
                .suffix("x")
                .description(Component.m_237115_(tooltipKey))
                .build();
    }

    /**
     * The 0–100 bounds and a step of 1 match the tacz defineInRange, giving 101 whole-percent
     * positions; the stored value stays a percentage and NaturalCameraConfig divides it by 100
     * later.
     */
    private static VinConfigDoubleSliderEntry percentageSlider(
            String key,
            String titleKey,
            String tooltipKey,
            ForgeConfigSpec.DoubleValue value
    ) {
        return VinConfigDoubleSliderEntry.builder(
                        key,
                        Component.m_237115_(titleKey),
                        value.get(),
                        0.0D,
                        100.0D
                )
                .forge(value)
                .step(1.0D)
                .suffix("%")
                .description(Component.m_237115_(tooltipKey))
                .build();
    }
}
