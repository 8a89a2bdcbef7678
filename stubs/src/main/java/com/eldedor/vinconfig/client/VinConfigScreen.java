// Stand-in for VinConfig's settings screen: the categories and sliders of a definition, shown as text.
package com.eldedor.vinconfig.client;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.eldedor.vinconfig.api.VinConfigCategory;
import com.eldedor.vinconfig.api.VinConfigDefinition;
import com.eldedor.vinconfig.api.VinConfigDoubleSliderEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class VinConfigScreen extends Screen {
    private final Screen parent;
    private final VinConfigDefinition definition;
    private final Map<String, VinConfigDoubleSliderEntry> entries = new LinkedHashMap<>();
    private final Map<String, Double> values = new LinkedHashMap<>();

    public VinConfigScreen(Screen parent, VinConfigDefinition definition) {
        super(definition.title());
        this.parent = parent;
        this.definition = definition;
        for (VinConfigCategory category : definition.categories()) {
            for (VinConfigDoubleSliderEntry entry : category.entries()) {
                this.entries.put(entry.key(), entry);
                this.values.put(entry.key(), entry.forge() != null ? entry.forge().get() : entry.value());
            }
        }
    }

    /**
     * Moves a slider as a drag would: snapped to its step, kept within min..max and stored in its
     * config value. Returns what the slider shows, or null when no entry has that key.
     */
    public String set(String key, double wanted) {
        VinConfigDoubleSliderEntry entry = this.entries.get(key);
        if (entry == null) {
            return null;
        }
        double snapped = entry.min() + Math.round((wanted - entry.min()) / entry.step()) * entry.step();
        double value = BigDecimal.valueOf(Math.max(entry.min(), Math.min(entry.max(), snapped)))
                .setScale(decimals(entry), RoundingMode.HALF_UP).doubleValue();
        this.values.put(key, value);
        if (entry.forge() != null) {
            entry.forge().set(value);
        }
        return this.shown(entry);
    }

    /** Saves the bound config values to their file and goes back to the parent screen. */
    @Override
    public void onClose() {
        this.entries.values().stream().filter(entry -> entry.forge() != null).forEach(entry -> entry.forge().save());
        Minecraft.m_91087_().setScreen(this.parent);
    }

    @Override
    public String text() {
        StringBuilder text = new StringBuilder(this.title.getString()).append('\n').append(this.definition.subtitle().getString());
        for (VinConfigCategory category : this.definition.categories()) {
            text.append("\n[").append(category.title().getString()).append("] ").append(category.description().getString());
            for (VinConfigDoubleSliderEntry entry : category.entries()) {
                text.append("\n  ").append(entry.key()).append(": ").append(entry.title().getString())
                        .append(" = ").append(this.shown(entry)).append(" (").append(entry.description().getString()).append(')');
            }
        }
        return text.toString();
    }

    private String shown(VinConfigDoubleSliderEntry entry) {
        return String.format(Locale.ROOT, "%." + decimals(entry) + "f", this.values.get(entry.key())) + entry.suffix();
    }

    private static int decimals(VinConfigDoubleSliderEntry entry) {
        return Math.max(0, BigDecimal.valueOf(entry.step()).stripTrailingZeros().scale());
    }
}
