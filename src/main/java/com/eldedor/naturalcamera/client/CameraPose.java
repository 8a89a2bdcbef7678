/*
 * Record of the offsets computed each frame for the camera and hand; IDENTITY is the value used
 * after a reset.
 */
package com.eldedor.naturalcamera.client;

import net.minecraft.world.phys.Vec3;

public record CameraPose(
        Vec3 positionOffset,
        Vec3 rotationOffset,
        double fovOffset,
        double stepPhase,
        double movementWeight
) {
    public static final CameraPose IDENTITY = new CameraPose(Vec3.f_82478_, Vec3.f_82478_, 0.0D, 0.0D, 0.0D);
}
