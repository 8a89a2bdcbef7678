// Stand-in for Minecraft 1.20.1's ClientLevel: a flat world whose ground is at y=0.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.BlockGetter;

public class ClientLevel implements BlockGetter {
    @Override
    public double groundHeight() {
        return 0.0D;
    }
}
