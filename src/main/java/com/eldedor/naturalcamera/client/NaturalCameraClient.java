/*
 * Turns the local player's movement into a CameraPose once per frame. Every public getter calls
 * captureFrame. It checks the player with isSupportedPlayer, rotates velocity into the player's
 * frame and derives acceleration and yaw rate from values saved on the previous frame. It passes
 * these, with the tuning, to ProceduralWalkCamera.update, then scales the result by TACZ aiming
 * progress. All state lives in the single INSTANCE that the viewport and hand handlers share, and
 * reset() returns it to IDENTITY whenever the player is not supported.
 */
package com.eldedor.naturalcamera.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.eldedor.naturalcamera.NaturalCameraConfig;
import com.eldedor.naturalcamera.client.compat.tacz.TaczAimingBridge;

import javax.annotation.Nullable;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class NaturalCameraClient {
    /**
     * Multiplies the entity's motion vector in captureFrame and divides the frame value that dt is
     * built from.
     */
    private static final double TICKS_PER_SECOND = 20.0D;
    /**
     * With a speed attribute of 0.1 this gives 4.317, then 5.6121 after the 1.30 sprint factor or
     * 1.2951 after the 0.30 factor.
     */
    private static final double PLAYER_SPEED_TO_METERS_PER_SECOND = 43.17D;

    public static final NaturalCameraClient INSTANCE = new NaturalCameraClient();

    private final ProceduralWalkCamera camera = new ProceduralWalkCamera();

    private CameraPose pose = CameraPose.IDENTITY;
    /**
     * Sentinel for "no frame captured"; reset() restores it, so after an unsupported frame the
     * next call evaluates again instead of returning early.
     */
    private long lastFrameTimeNs = Long.MIN_VALUE;
    private Vec3 lastLocalVelocity = Vec3.f_82478_;
    private float lastYaw;
    private float pendingLandingFallDistance;
    /**
     * These flags make the first frame after a reset ignore lastYaw and lastGrounded, which
     * reset() leaves holding stale values.
     */
    private boolean hasLastYaw;
    private boolean hasLastGrounded;
    private boolean lastGrounded;
    /**
     * True only after a capture that produced a pose; the first active frame uses it to skip
     * acceleration and yaw rate.
     */
    private boolean active;

    private NaturalCameraClient() {
    }

    public boolean isActive(@Nullable Entity cameraEntity, float partialTick) {
        this.captureFrame(cameraEntity, partialTick);
        return this.active;
    }

    public CameraPose getPose(@Nullable Entity cameraEntity, float partialTick) {
        this.captureFrame(cameraEntity, partialTick);
        // After a reset this is IDENTITY, not null; getActivePose is the variant that tells the
        // two apart.
        return this.pose;
    }

    @Nullable
    public CameraPose getActivePose(@Nullable Entity cameraEntity, float partialTick) {
        this.captureFrame(cameraEntity, partialTick);
        return this.active ? this.pose : null;
    }

    public void applyHandPose(PoseStack poseStack, CameraPose pose) {
        // The translation is applied before the three rotations, and the rotations run in a fixed
        // order; reordering them gives a different hand pose, because rotations do not commute.
        poseStack.m_85837_(pose.positionOffset().f_82479_, pose.positionOffset().f_82481_, -pose.positionOffset().f_82480_);
        poseStack.m_252781_(Axis.f_252403_.m_252977_((float) pose.rotationOffset().f_82481_));
        poseStack.m_252781_(Axis.f_252436_.m_252977_((float) pose.rotationOffset().f_82480_));
        poseStack.m_252781_(Axis.f_252529_.m_252977_((float) pose.rotationOffset().f_82479_));
    }

    public void reset() {
        this.pose = CameraPose.IDENTITY;
        this.camera.reset();
        this.lastLocalVelocity = Vec3.f_82478_;
        this.pendingLandingFallDistance = 0.0F;
        this.hasLastYaw = false;
        this.hasLastGrounded = false;
        this.active = false;
        this.lastFrameTimeNs = Long.MIN_VALUE;
    }

    public void recordFallDamage(float fallDistance) {
        if (fallDistance > 0.0F) {
            // Keeps the largest fall seen since the last landing: falls of 3 and then 5 leave 5.
            // Values of zero or less are ignored.
            this.pendingLandingFallDistance = Math.max(this.pendingLandingFallDistance, fallDistance);
        }
    }

    private void captureFrame(@Nullable Entity cameraEntity, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        long frameTimeNs = minecraft.m_261169_();
        // Update at most once per rendered frame
        if (frameTimeNs == this.lastFrameTimeNs) {
            return;
        }
        this.lastFrameTimeNs = frameTimeNs;

        if (!(cameraEntity instanceof LocalPlayer player) || !this.isSupportedPlayer(minecraft, player, cameraEntity)) {
            this.reset();
            return;
        }

        float yaw = player.m_5675_(partialTick);
        Vec3 worldVelocity = player.m_20184_().m_82490_(TICKS_PER_SECOND);
        Vec3 localVelocity = this.toLocalVelocity(worldVelocity, yaw);
        // The local z component, which toLocalVelocity fills with vertical speed, is dropped here;
        // vertical speed reaches update separately through worldVelocity.
        Vec3 localHorizontalVelocity = new Vec3(localVelocity.f_82479_, localVelocity.f_82480_, 0.0D);

        double dt = Mth.m_14036_(minecraft.m_91297_() / (float) TICKS_PER_SECOND, 1.0F / 240.0F, 0.05F);
        double yawVelocity = 0.0D;
        Vec3 localAcceleration = Vec3.f_82478_;
        // On the first supported frame, saving the current velocity as the previous one keeps a
        // stale stored value from producing an acceleration spike; both acceleration and yaw rate
        // stay zero.
        if (!this.active) {
            this.camera.reset();
            this.lastLocalVelocity = localHorizontalVelocity;
        } else {
            // dt is the divisor for both acceleration and yaw rate, and it is also the step given
            // to camera.update.
            localAcceleration = localHorizontalVelocity.m_82546_(this.lastLocalVelocity).m_82490_(1.0D / dt);
            if (this.hasLastYaw) {
                yawVelocity = Mth.m_14177_(yaw - this.lastYaw) / dt;
            }
        }
        this.lastLocalVelocity = localHorizontalVelocity;
        this.lastYaw = yaw;
        this.hasLastYaw = true;

        boolean grounded = player.m_20096_();
        // Only report the fall distance on the frame the player touches the ground again
        float landingFallDistance = this.hasLastGrounded && !this.lastGrounded && grounded
                ? this.pendingLandingFallDistance
                : 0.0F;
        NaturalCameraConfig.CameraTuning tuning = this.resolveRuntimeTuning(player);

        CameraPose updatedPose = this.camera.update(
                dt,
                localHorizontalVelocity,
                localAcceleration,
                grounded,
                worldVelocity.f_82480_,
                landingFallDistance,
                this.resolveSelectedSpeed(player),
                yawVelocity,
                tuning,
                player.m_6144_() || player.m_6047_()
        );
        this.pose = this.applyAimSuppression(player, updatedPose, partialTick);

        // The pending distance is cleared only after it has been delivered on a landing frame, so
        // falls recorded while airborne wait for touchdown.
        if (landingFallDistance > 0.0F) {
            this.pendingLandingFallDistance = 0.0F;
        }
        this.lastGrounded = grounded;
        this.hasLastGrounded = true;
        this.active = true;
    }

    private boolean isSupportedPlayer(Minecraft minecraft, LocalPlayer player, Entity cameraEntity) {
        CameraType cameraType = minecraft.f_91066_.m_92176_();
        // Every condition must hold; one failure makes captureFrame reset the state and report no
        // active pose.
        return minecraft.f_91073_ != null
                && minecraft.f_91074_ == player
                && cameraEntity == minecraft.f_91074_
                && cameraType.m_90612_()
                && !minecraft.m_91104_()
                && !player.m_20159_()
                && !player.m_5803_()
                && !player.m_5833_()
                && !player.m_21255_()
                && !player.m_6069_()
                && !player.m_5842_()
                && !player.m_150110_().f_35935_;
    }

    private double resolveSelectedSpeed(LocalPlayer player) {
        double selectedSpeed = player.m_21133_(Attributes.f_22279_) * PLAYER_SPEED_TO_METERS_PER_SECOND;
        if (player.m_20142_()) {
            selectedSpeed *= 1.30D;
        }
        if (player.m_6144_()) {
            selectedSpeed *= 0.30D;
        }
        // A floor of 0.10 keeps the speed above zero even if the attribute is zero.
        return Math.max(selectedSpeed, 0.10D);
    }

    private NaturalCameraConfig.CameraTuning resolveRuntimeTuning(LocalPlayer player) {
        NaturalCameraConfig.CameraTuning tuning = NaturalCameraConfig.tuning();
        double speedSensitivity = tuning.speedSensitivity();
        // Outside sprint and real-walk mode, speed sensitivity is scaled by 0.65, so a setting of
        // 1.0 becomes 0.65; the other seven fields pass through unchanged.
        if (!player.m_20142_() && !NaturalCameraRealWalkController.isActive()) {
            speedSensitivity *= 0.65D;
        }

        return new NaturalCameraConfig.CameraTuning(
                tuning.stepOscillationStrength(),
                tuning.verticalBobStrength(),
                tuning.lateralSwayStrength(),
                tuning.yawSwayStrength(),
                tuning.pitchTiltStrength(),
                tuning.crouchStrength(),
                tuning.jumpLandingStrength(),
                speedSensitivity
        );
    }

    // Rotates world velocity into the player's frame: x = right, y = forward, z = vertical
    private Vec3 toLocalVelocity(Vec3 worldVelocity, float yawDegrees) {
        // 0.017453292 is π/180, which converts degrees to radians. With sin 0 and cos 1, right
        // equals world x and forward equals world z.
        float yawRadians = yawDegrees * 0.017453292F;
        double sin = Mth.m_14031_(yawRadians);
        double cos = Mth.m_14089_(yawRadians);

        double localRight = worldVelocity.f_82479_ * cos + worldVelocity.f_82481_ * sin;
        double localForward = worldVelocity.f_82479_ * -sin + worldVelocity.f_82481_ * cos;
        return new Vec3(localRight, localForward, worldVelocity.f_82480_);
    }

    private CameraPose applyAimSuppression(LocalPlayer player, CameraPose pose, float partialTick) {
        double retainedStrength = NaturalCameraConfig.taczAdsEffectStrength();
        // factor = 1 − progress × (1 − retained). With the default retained value of 0.2, full aim
        // gives 0.2 and half aim gives 0.6; with retained at 1 the factor stays 1.
        double factor = 1.0D - TaczAimingBridge.getProgress(player, partialTick) * (1.0D - retainedStrength);
        // Values within 0.0001 of 1 or 0 skip the scaling and return the original pose or
        // IDENTITY.
        if (factor >= 0.9999D) {
            return pose;
        }
        if (factor <= 0.0001D) {
            return CameraPose.IDENTITY;
        }

        return new CameraPose(
                pose.positionOffset().m_82490_(factor),
                pose.rotationOffset().m_82490_(factor),
                pose.fovOffset() * factor,
                pose.stepPhase(),
                pose.movementWeight() * factor
        );
    }
}
