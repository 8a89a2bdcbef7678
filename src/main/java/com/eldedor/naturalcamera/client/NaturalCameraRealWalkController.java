/*
 * Declares one static key mapping under the naturalcamera key category and reports whether it is
 * held. registerKeyMappings hands the mapping to the registration event so it reaches the game's
 * key list, and isActive reads its current state through m_90857_. The class has no instances.
 */
package com.eldedor.naturalcamera.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

/**
 * Holds the real-walk key. While it is down, NaturalCameraClient keeps speed sensitivity at full
 * strength for walking, as it does for sprinting.
 */
public final class NaturalCameraRealWalkController {
    /** GLFW_KEY_LEFT_ALT. */
    private static final int DEFAULT_KEY = 342;

    private static final KeyMapping REAL_WALK_KEY = new KeyMapping(
            "key.naturalcamera.real_walk",
            DEFAULT_KEY,
            "key.categories.naturalcamera"
    );

    private NaturalCameraRealWalkController() {
    }

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(REAL_WALK_KEY);
    }

    public static boolean isActive() {
        return REAL_WALK_KEY.m_90857_();
    }
}
