/*
 * Declares the client config: eight camera multipliers under a camera section and one percentage
 * under a tacz section, all defined on one Forge builder in a static initializer. Other code reads
 * the multipliers through tuning(), which copies their current values into a CameraTuning record
 * on each call. It reads the percentage through taczAdsEffectStrength(), which returns it as a
 * fraction. The Client constructor has to define every value on the builder before build() creates
 * SPEC.
 */
package com.eldedor.naturalcamera;

import net.minecraftforge.common.ForgeConfigSpec;

public final class NaturalCameraConfig {
    public static final ForgeConfigSpec SPEC;
    public static final Client CLIENT;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Client's constructor defines all nine values on this builder, so it runs before build()
        // turns the builder into SPEC.
        CLIENT = new Client(builder);
        SPEC = builder.build();
    }

    private NaturalCameraConfig() {
    }

    /**
     * Reads each value at call time, so a changed setting shows up on the next call. The argument
     * order must match the record's component order: all eight are doubles, so a swapped pair
     * would still compile.
     */
    public static CameraTuning tuning() {
        return new CameraTuning(
                CLIENT.stepOscillationStrength.get(),
                CLIENT.verticalBobStrength.get(),
                CLIENT.lateralSwayStrength.get(),
                CLIENT.yawSwayStrength.get(),
                CLIENT.pitchTiltStrength.get(),
                CLIENT.crouchStrength.get(),
                CLIENT.jumpLandingStrength.get(),
                CLIENT.speedSensitivity.get()
        );
    }

    public static double taczAdsEffectStrength() {
        // Turns the stored 0–100 percentage into 0–1; the default of 20 gives 0.2.
        return CLIENT.taczAdsEffectStrength.get() / 100.0D;
    }

    public record CameraTuning(
            double stepOscillationStrength,
            double verticalBobStrength,
            double lateralSwayStrength,
            double yawSwayStrength,
            double pitchTiltStrength,
            double crouchStrength,
            double jumpLandingStrength,
            double speedSensitivity
    ) {
        public static final CameraTuning DEFAULT = new CameraTuning(1.0D, 1.0D, 1.0D, 1.0D, 1.0D, 1.0D, 1.0D, 1.0D);
    }

    public static final class Client {
        public final ForgeConfigSpec.DoubleValue stepOscillationStrength;
        public final ForgeConfigSpec.DoubleValue verticalBobStrength;
        public final ForgeConfigSpec.DoubleValue lateralSwayStrength;
        public final ForgeConfigSpec.DoubleValue yawSwayStrength;
        public final ForgeConfigSpec.DoubleValue pitchTiltStrength;
        public final ForgeConfigSpec.DoubleValue crouchStrength;
        public final ForgeConfigSpec.DoubleValue jumpLandingStrength;
        public final ForgeConfigSpec.DoubleValue speedSensitivity;
        public final ForgeConfigSpec.DoubleValue taczAdsEffectStrength;

        private Client(ForgeConfigSpec.Builder builder) {
            // Keys defined between push and pop go into a camera section; popping first keeps the
            // tacz section beside it rather than inside it.
            builder.push("camera");
            this.stepOscillationStrength = defineMultiplier(builder, "step_oscillation_strength", "Controls the overall strength of walk-cycle camera motion.");
            this.verticalBobStrength = defineMultiplier(builder, "vertical_bob_strength", "Controls how much the camera moves up and down while walking.");
            this.lateralSwayStrength = defineMultiplier(builder, "lateral_sway_strength", "Controls side-to-side sway from walking and strafing.");
            this.yawSwayStrength = defineMultiplier(builder, "yaw_sway_strength", "Controls left-right camera rotation from turns and movement sway.");
            this.pitchTiltStrength = defineMultiplier(builder, "pitch_tilt_strength", "Controls up-down camera tilt from movement and impacts.");
            this.crouchStrength = defineMultiplier(builder, "crouch_strength", "Controls how strongly crouching affects the camera pose.");
            this.jumpLandingStrength = defineMultiplier(builder, "jump_landing_strength", "Controls jump lift and landing impact strength.");
            this.speedSensitivity = defineMultiplier(builder, "speed_sensitivity", "Controls how strongly movement speed affects camera motion.");
            builder.pop();

            builder.push("tacz");
            this.taczAdsEffectStrength = builder
                    .comment("Controls how much Natural Camera stays active while aiming in TACZ. 0 = fully fade out, 100 = unchanged.")
                    .defineInRange("ads_effect_strength", 20.0D, 0.0D, 100.0D);
            builder.pop();
        }

        private static ForgeConfigSpec.DoubleValue defineMultiplier(ForgeConfigSpec.Builder builder, String key, String comment) {
            // Every multiplier defaults to 1.0 and is held to 0–3; ModConfigScreen.slider uses the
            // same 0–3 bounds, so the two have to change together.
            return builder.comment(comment).defineInRange(key, 1.0D, 0.0D, 3.0D);
        }
    }
}
