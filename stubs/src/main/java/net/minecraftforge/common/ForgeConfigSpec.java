// Stand-in for Forge 47's ForgeConfigSpec: ranged double values kept in a TOML file through night-config.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Supports only ranged double values, and the file is read through this stub's own load method,
 * which Forge's spec does not have; in Forge, the loader reads each registered config itself.
 */
public class ForgeConfigSpec {
    private final List<DoubleValue> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<DoubleValue> values) {
        this.values = values;
    }

    /**
     * Reads the file (created when missing), corrects each value as Forge does (a value that is
     * not a double takes the default, one out of range is clamped) and writes it back.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build();
        loaded.load();
        for (DoubleValue value : this.values) {
            Object stored = loaded.get(value.path);
            loaded.set(value.path, stored instanceof Double number
                    ? Math.max(value.min, Math.min(value.max, number))
                    : value.defaultValue);
            loaded.setComment(value.path, value.comment);
        }
        loaded.save();
        this.config = loaded;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<DoubleValue> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            this.path.add(name);
            return this;
        }

        public Builder pop() {
            this.path.remove(this.path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            List<String> valuePath = new ArrayList<>(this.path);
            valuePath.add(name);
            String range = "Range: " + min + " ~ " + max;
            DoubleValue value = new DoubleValue(valuePath, defaultValue, min, max,
                    this.comment == null ? range : this.comment + "\n" + range);
            this.comment = null;
            this.values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(this.values));
            this.values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class DoubleValue {
        private final List<String> path;
        private final double defaultValue;
        private final double min;
        private final double max;
        private final String comment;
        private ForgeConfigSpec spec;

        private DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.comment = comment;
        }

        /**
         * Reads the loaded config on every call, while Forge's config value keeps a cached copy
         * until the config is reloaded.
         */
        public Double get() {
            if (this.spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return this.spec.config.get(this.path);
        }

        public void set(Double value) {
            this.spec.config.set(this.path, value);
        }

        public void save() {
            this.spec.config.save();
        }
    }
}
