// Stand-in for Minecraft 1.20.1's Attributes: the movement speed attribute the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed", 0.7D);

    private Attributes() {
    }
}
