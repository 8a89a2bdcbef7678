// Stand-in for Forge 47's LivingFallEvent: posted when a living entity lands, with how far it fell.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/**
 * The distance is fixed here; Forge's event is cancelable and has setDistance.
 */
public class LivingFallEvent {
    private final LivingEntity entity;
    private final float distance;

    public LivingFallEvent(LivingEntity entity, float distance) {
        this.entity = entity;
        this.distance = distance;
    }

    public LivingEntity getEntity() {
        return this.entity;
    }

    public float getDistance() {
        return this.distance;
    }
}
