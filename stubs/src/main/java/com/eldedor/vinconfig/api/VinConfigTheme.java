// Stand-in for VinConfig's VinConfigTheme: the ARGB colours a settings screen is drawn with.
package com.eldedor.vinconfig.api;

public record VinConfigTheme(int backgroundTop, int backgroundBottom, int panel, int panelSoft, int panelStrong,
                             int accent, int textPrimary, int textSecondary, int outline) {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int backgroundTop;
        private int backgroundBottom;
        private int panel;
        private int panelSoft;
        private int panelStrong;
        private int accent;
        private int textPrimary;
        private int textSecondary;
        private int outline;

        public Builder backgroundTop(int color) {
            this.backgroundTop = color;
            return this;
        }

        public Builder backgroundBottom(int color) {
            this.backgroundBottom = color;
            return this;
        }

        public Builder panel(int color) {
            this.panel = color;
            return this;
        }

        public Builder panelSoft(int color) {
            this.panelSoft = color;
            return this;
        }

        public Builder panelStrong(int color) {
            this.panelStrong = color;
            return this;
        }

        public Builder accent(int color) {
            this.accent = color;
            return this;
        }

        public Builder textPrimary(int color) {
            this.textPrimary = color;
            return this;
        }

        public Builder textSecondary(int color) {
            this.textSecondary = color;
            return this;
        }

        public Builder outline(int color) {
            this.outline = color;
            return this;
        }

        public VinConfigTheme build() {
            return new VinConfigTheme(this.backgroundTop, this.backgroundBottom, this.panel, this.panelSoft,
                    this.panelStrong, this.accent, this.textPrimary, this.textSecondary, this.outline);
        }
    }
}
