/*
 * Links the Forge render and fall events to NaturalCameraClient.INSTANCE. The camera-angle handler
 * adds the pose's rotation z to the roll, the FOV handler adds fovOffset, and the hand handler
 * applies the full pose to the hand's pose stack. Whichever of these runs first in a frame
 * triggers the single per-frame capture.
 */
package com.eldedor.naturalcamera.client;

import com.eldedor.naturalcamera.NaturalCameraMod;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens on the Forge bus. The viewport and hand handlers leave the vanilla values untouched when
 * there is no active pose.
 */
@Mod.EventBusSubscriber(modid = NaturalCameraMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NaturalCameraViewportHandler {
    private NaturalCameraViewportHandler() {
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // This handler takes the entity from the event's camera, while the other two ask
        // Minecraft; captureFrame resets the state if that entity is not the client's own player.
        CameraPose pose = NaturalCameraClient.INSTANCE.getActivePose(event.getCamera().m_90592_(), (float) event.getPartialTick());
        if (pose == null) {
            return;
        }

        // Only rotation z reaches the view here, added to the existing roll; the full rotation
        // offset goes to the hand in onRenderHand.
        event.setRoll(event.getRoll() + (float) pose.rotationOffset().f_82481_);
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        CameraPose pose = NaturalCameraClient.INSTANCE.getActivePose(Minecraft.m_91087_().m_91288_(), (float) event.getPartialTick());
        if (pose == null) {
            return;
        }

        event.setFOV(event.getFOV() + pose.fovOffset());
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        CameraPose pose = NaturalCameraClient.INSTANCE.getActivePose(Minecraft.m_91087_().m_91288_(), event.getPartialTick());
        if (pose == null) {
            return;
        }

        NaturalCameraClient.INSTANCE.applyHandPose(event.getPoseStack(), pose);
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        // Only the local player's falls scale its landing.
        if (event.getEntity() == Minecraft.m_91087_().f_91074_) {
            // The distance is held by recordFallDamage and passed to the camera only on the frame
            // the player is next grounded.
            NaturalCameraClient.INSTANCE.recordFallDamage(event.getDistance());
        }
    }
}
