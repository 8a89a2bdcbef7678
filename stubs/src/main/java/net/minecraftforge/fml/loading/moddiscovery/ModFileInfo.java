// Stand-in for Forge 47's ModFileInfo: where a loaded mod's files are (null for a mod that is only present).
package net.minecraftforge.fml.loading.moddiscovery;

import java.nio.file.Path;

public record ModFileInfo(Path root) {
}
