// Stand-in for Minecraft 1.20.1's LivingEntity: attribute values, sleeping and elytra flight.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class LivingEntity extends Entity {
    public final Map<Attribute, Double> attributes = new HashMap<>();
    public boolean sleeping;
    public boolean fallFlying;

    /**
     * Returns the raw stored value or the attribute's default; unlike Minecraft, no attribute
     * modifiers are applied.
     */
    public double m_21133_(Attribute attribute) {
        return this.attributes.getOrDefault(attribute, attribute.defaultValue);
    }

    public boolean m_5803_() {
        return this.sleeping;
    }

    public boolean m_21255_() {
        return this.fallFlying;
    }
}
