// Stand-in for Minecraft 1.20.1's BlockGetter: what holds the blocks; here only the height of a flat ground.
package net.minecraft.world.level;

public interface BlockGetter {
    /**
     * Minecraft's BlockGetter has no such method.
     */
    double groundHeight();
}
