/*
 * Registers mod-bus listeners for the client side only. During client setup it queues the
 * settings-screen registration through enqueueWork, and it forwards key-mapping registration to
 * NaturalCameraRealWalkController.
 */
package com.eldedor.naturalcamera.client;

import com.eldedor.naturalcamera.NaturalCameraMod;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = NaturalCameraMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class NaturalCameraClientSetup {
    private NaturalCameraClientSetup() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(ModConfigScreen::register);
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        NaturalCameraRealWalkController.registerKeyMappings(event);
    }
}
