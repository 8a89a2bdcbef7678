// Stand-in for VinConfig's VinConfigCategory: a titled, described group of entries.
package com.eldedor.vinconfig.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public record VinConfigCategory(String id, Component title, Component description, List<VinConfigDoubleSliderEntry> entries) {
    public static Builder builder(String id, Component title) {
        return new Builder(id, title);
    }

    public static final class Builder {
        private final String id;
        private final Component title;
        private final List<VinConfigDoubleSliderEntry> entries = new ArrayList<>();
        private Component description;

        private Builder(String id, Component title) {
            this.id = id;
            this.title = title;
        }

        public Builder description(Component description) {
            this.description = description;
            return this;
        }

        public Builder entry(VinConfigDoubleSliderEntry entry) {
            this.entries.add(entry);
            return this;
        }

        public VinConfigCategory build() {
            return new VinConfigCategory(this.id, this.title, this.description, List.copyOf(this.entries));
        }
    }
}
