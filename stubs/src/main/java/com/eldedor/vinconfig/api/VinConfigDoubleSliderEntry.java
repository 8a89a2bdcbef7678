// Stand-in for VinConfig's VinConfigDoubleSliderEntry: a slider over min..max in steps, shown with a suffix, bound to a Forge config value.
package com.eldedor.vinconfig.api;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

public record VinConfigDoubleSliderEntry(String key, Component title, double value, double min, double max,
                                         ForgeConfigSpec.DoubleValue forge, double step, String suffix, Component description) {
    public static Builder builder(String key, Component title, double value, double min, double max) {
        return new Builder(key, title, value, min, max);
    }

    public static final class Builder {
        private final String key;
        private final Component title;
        private final double value;
        private final double min;
        private final double max;
        private ForgeConfigSpec.DoubleValue forge;
        private double step;
        private String suffix = "";
        private Component description;

        private Builder(String key, Component title, double value, double min, double max) {
            this.key = key;
            this.title = title;
            this.value = value;
            this.min = min;
            this.max = max;
        }

        public Builder forge(ForgeConfigSpec.DoubleValue forge) {
            this.forge = forge;
            return this;
        }

        public Builder step(double step) {
            this.step = step;
            return this;
        }

        public Builder suffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public Builder description(Component description) {
            this.description = description;
            return this;
        }

        public VinConfigDoubleSliderEntry build() {
            return new VinConfigDoubleSliderEntry(this.key, this.title, this.value, this.min, this.max,
                    this.forge, this.step, this.suffix, this.description);
        }
    }
}
