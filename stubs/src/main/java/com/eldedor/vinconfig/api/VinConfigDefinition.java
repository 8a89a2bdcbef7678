// Stand-in for VinConfig's VinConfigDefinition: a mod's settings screen, its titles, theme and categories.
package com.eldedor.vinconfig.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public record VinConfigDefinition(String id, Component title, Component subtitle, VinConfigTheme theme, List<VinConfigCategory> categories) {
    public static Builder builder(String id, Component title) {
        return new Builder(id, title);
    }

    public static final class Builder {
        private final String id;
        private final Component title;
        private final List<VinConfigCategory> categories = new ArrayList<>();
        private Component subtitle;
        private VinConfigTheme theme;

        private Builder(String id, Component title) {
            this.id = id;
            this.title = title;
        }

        public Builder subtitle(Component subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder theme(VinConfigTheme theme) {
            this.theme = theme;
            return this;
        }

        public Builder category(VinConfigCategory category) {
            this.categories.add(category);
            return this;
        }

        public VinConfigDefinition build() {
            return new VinConfigDefinition(this.id, this.title, this.subtitle, this.theme, List.copyOf(this.categories));
        }
    }
}
