// Stand-in for Forge 47's ModLoadingContext: the mod being loaded, whose configs live under <gameDir>/config.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public String activeModId;
    public Path gameDir = Path.of(".");

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Loads the spec at once from <gameDir>/config/<modid>-<type>.toml. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // SERVER configs also land here, not in a world's serverconfig folder as in Forge.
        spec.load(this.gameDir.resolve("config").resolve(this.activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
