// Stand-in for Forge 47's RenderHandEvent: the pose stack the first-person hand is drawn with.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * There is no setCanceled, though Forge's RenderHandEvent is cancelable.
 */
public class RenderHandEvent {
    private final PoseStack poseStack;
    private final float partialTick;

    public RenderHandEvent(PoseStack poseStack, float partialTick) {
        this.poseStack = poseStack;
        this.partialTick = partialTick;
    }

    public PoseStack getPoseStack() {
        return this.poseStack;
    }

    public float getPartialTick() {
        return this.partialTick;
    }
}
