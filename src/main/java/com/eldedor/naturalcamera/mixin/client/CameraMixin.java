package com.eldedor.naturalcamera.mixin.client;

import com.eldedor.naturalcamera.client.CameraPose;
import com.eldedor.naturalcamera.client.NaturalCameraClient;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After vanilla {@code Camera.setup} has run, apply the procedural {@link CameraPose}
 * (translation offset plus a relative yaw/pitch delta) selected by
 * {@link NaturalCameraClient#getActivePose}.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow protected abstract void m_90568_(double forward, double up, double left);
    @Shadow protected abstract void m_90572_(float yaw, float pitch);
    @Shadow public abstract float m_90589_(); // getXRot() = pitch (degrees)
    @Shadow public abstract float m_90590_(); // getYRot() = yaw (degrees)

    /**
     * Runs at TAIL so the pose lands on the position and rotation vanilla has set; applied
     * earlier, setup would overwrite it.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void naturalcamera$applyProceduralPose(BlockGetter level, Entity entity,
                                                   boolean detached, boolean mirrored,
                                                   float partialTick, CallbackInfo ci) {
        if (detached) return; // detached views are left untouched by NaturalCamera

        CameraPose pose = NaturalCameraClient.INSTANCE.getActivePose(entity, partialTick);
        // No active pose leaves the camera exactly as vanilla set it.
        if (pose == null) return;

        // Apply the pose's translation offset.
        m_90568_(pose.positionOffset().f_82480_,
                 pose.positionOffset().f_82481_,
                 -pose.positionOffset().f_82479_);

        // Apply pitch/yaw as a RELATIVE delta on top of the current rotation, so we compose with
        // other camera effects instead of replacing them.
        m_90572_(m_90590_() + (float) pose.rotationOffset().f_82480_,     // yaw
                 m_90589_() + (float) pose.rotationOffset().f_82479_);    // pitch
    }
}
