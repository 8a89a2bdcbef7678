/*
 * Turns per-frame movement input into a camera offset, a rotation and a field-of-view change that
 * imitate a walking body. update advances a step phase, tracks ground contact and recent vertical
 * speed to fire jump, landing and footstep impulses, and sums bob, sway, idle drift, inertia and
 * noise terms into target position and rotation vectors. Those targets and the FOV target pass
 * through damped springs whose state, like the decaying impulses, persists between calls. Call
 * update once per frame with that frame's time step; reset returns every piece of state to rest.
 */
package com.eldedor.naturalcamera.client;

import com.eldedor.naturalcamera.NaturalCameraConfig;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class ProceduralWalkCamera {
    private static final double TAU = Math.PI * 2.0;
    private static final double WALK_OSCILLATION_MULTIPLIER = 2.0;
    private static final double VERTICAL_BOB_MULTIPLIER = 0.3232;
    private static final double SUBTLE_LATERAL_BOB_MULTIPLIER = 0.594;
    /**
     * Airborne vertical speed at or below this arms the heavier post-landing response.
     */
    private static final double HARD_FALL_TRIGGER_SPEED = -8.0;
    /**
     * Per-second decay rate of postFallHeaviness: after one second about exp(-0.85) ≈ 0.43 of it
     * remains.
     */
    private static final double POST_FALL_RECOVERY_RATE = 0.85;
    private static final double START_STOP_TILT_MULTIPLIER = 3.04;
    private static final double SIDE_TILT_MULTIPLIER = 2.376;
    /**
     * Radians within the stride where the left footplant fires.
     */
    private static final double FOOTPLANT_LEFT_PHASE = 0.24;
    /**
     * Pi after FOOTPLANT_LEFT_PHASE, so the two plants sit half a stride apart.
     */
    private static final double FOOTPLANT_RIGHT_PHASE = FOOTPLANT_LEFT_PHASE + Math.PI;

    /**
     * Softer than the output springs (stiffness 26, damping 10 against 96/18 and 82/16.5), so
     * inertia trails the motion before the final smoothing.
     */
    private final SpringVec3 bodyLagSpring = new SpringVec3();
    private final SpringVec3 positionSpring = new SpringVec3();
    private final SpringVec3 rotationSpring = new SpringVec3();
    private final SpringDouble fovSpring = new SpringDouble();

    /**
     * Radians, kept in [0, TAU) by the modulo in update.
     */
    private double stepPhase;
    private double idleTime;
    private double microTime;
    /**
     * Starts true, so an airborne first update with upward speed above 0.2 reads as a jump
     * take-off.
     */
    private boolean lastGrounded = true;
    private boolean hardFallPrimed;
    private double lastVerticalVelocity;
    /**
     * Eases toward movementT on the ground and toward 0 in the air; starting at 0 with targets in
     * [0, 1], it stays in that range.
     */
    private double gaitEnergy;
    private double postFallHeaviness;
    private double jumpKick;
    private double landingKick;
    private double footplantImpact;
    /**
     * Last frame's horizontal velocity, used for the finite-difference acceleration; after reset
     * the first difference is taken against zero.
     */
    private Vec3 previousVelocity = Vec3.f_82478_;

    /**
     * Zeros every impulse, timer and spring, so the next update starts from a neutral pose.
     */
    public void reset() {
        this.stepPhase = 0.0;
        this.idleTime = 0.0;
        this.microTime = 0.0;
        this.lastGrounded = true;
        this.hardFallPrimed = false;
        this.lastVerticalVelocity = 0.0;
        this.gaitEnergy = 0.0;
        this.postFallHeaviness = 0.0;
        this.jumpKick = 0.0;
        this.landingKick = 0.0;
        this.footplantImpact = 0.0;
        this.previousVelocity = Vec3.f_82478_;
        this.bodyLagSpring.reset();
        this.positionSpring.reset();
        this.rotationSpring.reset();
        this.fovSpring.reset();
    }

    /**
     * Order matters: the landing check reads lastVerticalVelocity before it is overwritten,
     * stepPhase is saved before advancing so footplant crossings can be found, and each impulse is
     * read into the targets before or after its decay as shown.
     */
    public CameraPose update(
            double dt,
            Vec3 horizontalVelocity,
            Vec3 acceleration,
            boolean grounded,
            double verticalVelocity,
            float landingFallDistance,
            double selectedSpeed,
            double yawVelocity,
            NaturalCameraConfig.CameraTuning tuning,
            boolean crouching
    ) {
        // Bounds each step to between 1/240 and 1/20 of a unit, so a long frame gap advances
        // phases and springs by at most 0.05.
        dt = clamp(dt, 1.0 / 240.0, 1.0 / 20.0);

        idleTime += dt;
        microTime += dt;

        double stepStrength = tuning.stepOscillationStrength();
        double verticalBobStrength = tuning.verticalBobStrength();
        double lateralSwayStrength = tuning.lateralSwayStrength();
        double yawSwayStrength = tuning.yawSwayStrength();
        double pitchTiltStrength = tuning.pitchTiltStrength();
        double crouchStrength = tuning.crouchStrength();
        double jumpLandingStrength = tuning.jumpLandingStrength();
        double speedSensitivity = tuning.speedSensitivity();

        // Only the first two components of the input velocity are kept; the third is zeroed so
        // later length and difference calculations ignore it.
        Vec3 horizontalNow = new Vec3(horizontalVelocity.f_82479_, horizontalVelocity.f_82480_, 0.0);
        double rawSpeed = Math.hypot(horizontalNow.f_82479_, horizontalNow.f_82480_);
        double horizontalSpeed = rawSpeed * speedSensitivity;
        // The 0.1 floor keeps the divisions below finite when selectedSpeed is zero or negative.
        double safeLimit = Math.max(selectedSpeed, 0.1);
        // Allowed to exceed 1 up to 1.35, e.g. speed 6 against limit 4 gives 1.5, clamped to 1.35.
        double speedT = clamp(horizontalSpeed / safeLimit, 0.0, 1.35);
        // The upper edge grows with the limit but never falls below 0.65, so at low limits
        // movement ramps in fully by 0.65.
        double movementT = smoothstep(0.05, Math.max(0.65, safeLimit * 0.24), horizontalSpeed);
        double crouchT = crouching ? crouchStrength : 0.0;
        double crouchPresence = clamp(crouchT, 0.0, 1.0);

        // Crouch-dependent scales, blended towards their crouched values by the crouch strength
        double crouchHeadDrop = blendEffect(0.0, -0.1672, crouchT);
        // Floored at 0.1 so a large crouch strength cannot stop or reverse the step cycle.
        double crouchFrequency = Math.max(0.1, blendEffect(1.0, 0.8784, crouchT));
        double crouchSwayDamp = Math.max(0.0, blendEffect(1.0, 0.3616, crouchT));
        double crouchVerticalDamp = Math.max(0.0, blendEffect(1.0, 0.1184, crouchT));
        double crouchForwardDamp = Math.max(0.0, blendEffect(0.22, 0.0984, crouchT));
        double crouchSmoothness = Math.max(0.1, blendEffect(1.0, 1.2432, crouchT));
        double crouchPlantSoft = Math.max(0.0, blendEffect(1.0, 0.316, crouchT));
        double speedCommitment = smoothstep(0.12, 1.0, speedT);
        // Heaviness after a hard fall enlarges these mass terms, so bobbing and footplants read
        // heavier until postFallHeaviness decays.
        double gaitMass = lerp(1.12, 1.58, speedCommitment) * (1.0 + postFallHeaviness * 0.55);
        double footplantMass = lerp(1.2, 2.25, speedCommitment) * (1.0 + postFallHeaviness * 0.95);
        double downswingHeavy = lerp(1.65, 2.45, speedCommitment) * (1.0 + postFallHeaviness * 0.9);
        double upswingLight = lerp(0.82, 0.68, speedCommitment);
        crouchSmoothness *= 1.0 + postFallHeaviness * 0.22;

        // Fall back to a finite difference when no acceleration hint is supplied
        Vec3 accelSource = new Vec3(acceleration.f_82479_, acceleration.f_82480_, 0.0);
        // Below a tiny threshold the hint is treated as absent and the change since last frame
        // divided by dt is used instead.
        if (accelSource.m_82556_() < 1.0E-6) {
            accelSource = horizontalNow.m_82546_(previousVelocity).m_82490_(1.0 / dt);
        }
        // Stored after the difference so the next frame compares against this frame.
        previousVelocity = horizontalNow;

        double sideWish = clamp(horizontalNow.f_82479_ / safeLimit, -1.0, 1.0);
        double forwardWish = clamp(horizontalNow.f_82480_ / safeLimit, -1.0, 1.0);

        // Armed only while airborne; a grounded frame clears it below.
        if (!grounded && verticalVelocity <= HARD_FALL_TRIGGER_SPEED) {
            hardFallPrimed = true;
        }

        // Take-off frame with upward speed: e.g. vertical velocity 4 gives 4 × 0.01212 = 0.04848,
        // inside the 0.0202–0.0808 band, before scaling by jumpLandingStrength.
        if (lastGrounded && !grounded && verticalVelocity > 0.2) {
            jumpKick += clamp(verticalVelocity * 0.01212, 0.0202, 0.0808) * jumpLandingStrength;
        }

        // Uses the previous frame's vertical velocity as the impact speed; e.g. a fall speed of 10
        // gives 0.202, clamped to 0.1717.
        if (!lastGrounded && grounded) {
            double fallSpeed = Math.max(0.0, -lastVerticalVelocity);
            double baseLandingKick = clamp(fallSpeed * 0.0202, 0.02525, 0.1717);
            // A zero or negative fall distance leaves the kick unscaled.
            double fallMultiplier = landingFallDistance > 0.0F ? resolveLandingFallMultiplier(landingFallDistance) : 1.0;
            landingKick += baseLandingKick * fallMultiplier * jumpLandingStrength;

            // Fall speed 10 gives (10 − 6) × 0.1414 = 0.5656, raised by any fall multiplier above
            // 1; speeds at or below 6 add nothing, and the larger of old and new heaviness is
            // kept.
            if (hardFallPrimed) {
                double postFallBurst = clamp((fallSpeed - 6.0) * 0.1414, 0.0, 1.01)
                        * Math.max(1.0, fallMultiplier)
                        * jumpLandingStrength;
                if (postFallBurst > 0.0) {
                    postFallHeaviness = Math.max(postFallHeaviness, postFallBurst);
                }
            }
            hardFallPrimed = false;
        }

        // Clears priming on every grounded frame, so only a continuous airborne stretch can carry
        // it to a landing.
        if (grounded) {
            hardFallPrimed = false;
        }
        lastGrounded = grounded;
        lastVerticalVelocity = verticalVelocity;

        double previousPhase = stepPhase;
        double gaitTarget = grounded ? movementT : 0.0;
        double gaitResponse = grounded ? 14.0 : 4.2;
        // Exponential approach: a fraction 1 − exp(−response·dt) of the gap closes each frame,
        // fast on the ground (14) and slow in the air (4.2).
        gaitEnergy += (gaitTarget - gaitEnergy) * (1.0 - Math.exp(-gaitResponse * dt));

        // Cadence rises from 1.15 to 3.25 cycles per time unit with speed and scales with
        // gaitEnergy, so the cycle stalls while airborne.
        double walkCycleHz = lerp(1.15, 3.25, speedT) * gaitEnergy * crouchFrequency;
        // The increment is never negative, so one modulo keeps the phase in [0, TAU).
        stepPhase = (stepPhase + walkCycleHz * TAU * dt) % TAU;
        updateFootplant(previousPhase, stepPhase, grounded, gaitEnergy, speedT, crouchPlantSoft * footplantMass * stepStrength);
        // Punch and pitch read the impulse including this frame's footplant before the decay
        // below, so a new plant shows at full size once.
        double footplantPunch = footplantImpact * 3.0 * stepStrength;
        double footplantPitch = footplantImpact * 155.04 * stepStrength;
        footplantImpact *= Math.exp(-dt * 26.0);

        // Doubling the phase gives two bob cycles per stride, one per footstep.
        double wave = stepPhase * 2.0;
        double stepAmount = lerp(0.012, 0.082, clamp(horizontalSpeed / 8.5, 0.0, 1.0)) * gaitEnergy * WALK_OSCILLATION_MULTIPLIER * gaitMass * crouchSwayDamp;
        double verticalStepForm = Math.sin(wave - 0.35) * 0.62
                - Math.abs(Math.cos(stepPhase)) * 0.18
                + Math.sin(stepPhase + 1.1) * 0.10;
        // Negative parts of the form are scaled by the heavier downswing factor and positive parts
        // by the lighter upswing one, so dips exceed rises.
        double directionalStepScale = verticalStepForm < 0.0 ? downswingHeavy : upswingLight;
        double walkVertical = verticalStepForm * stepAmount * crouchVerticalDamp * VERTICAL_BOB_MULTIPLIER * directionalStepScale
                * verticalBobStrength;
        // Uses the undoubled phase, so lateral sway completes one side-to-side cycle per stride.
        double walkLateral = Math.sin(stepPhase) * stepAmount * SUBTLE_LATERAL_BOB_MULTIPLIER * stepStrength;
        double walkForward = Math.cos(wave + 0.85) * stepAmount * 1.02 * crouchForwardDamp * stepStrength;

        // Strafe effects scale with sideways input share and are muted when standing still.
        double strafeWeight = Math.abs(sideWish) * movementT;
        double sideLag = sideWish * lerp(0.00594, 0.03960, strafeWeight) * crouchSmoothness;
        double oppositeSwingYaw = -sideWish * lerp(0.069552, 0.504252, strafeWeight);
        // 1 when grounded and nearly still, falling to 0 by speed 0.75; idle weight shift, sway
        // and drift all fade with it.
        double idleShift = grounded ? 1.0 - smoothstep(0.08, 0.75, horizontalSpeed) : 0.0;
        double slowShiftPhase = idleTime * TAU * lerp(0.15, 0.20, crouchPresence);
        double bodyWeightShift = Math.sin(slowShiftPhase) * lerp(0.01386, 0.02376, crouchPresence) * idleShift;
        double verticalShift = -Math.abs(Math.cos(slowShiftPhase)) * lerp(0.0025, 0.0045, crouchPresence) * idleShift;
        double gentleSway = Math.sin(slowShiftPhase) * lerp(0.792, 1.386, crouchPresence) * idleShift;
        double headTurnDrift = Math.sin(slowShiftPhase + Math.PI / 2.0) * 0.156492 * idleShift;
        double breathFade = 1.0 - movementT;
        // Breathing at 0.22 cycles per time unit fades with movement and drops to 45% while idle
        // shifting is at full strength.
        double breathingMotion = Math.sin(idleTime * TAU * 0.22) * 0.006 * breathFade * (1.0 - idleShift * 0.55);
        Vec3 microAction = microNoise(speedT, movementT);

        // Opposes forward acceleration with asymmetric limits, allowing slightly more surge one
        // way than the other.
        double startStopSurge = clamp(-accelSource.f_82480_ * 0.01, -0.085, 0.105);
        double sideLagPose = clamp(-accelSource.f_82479_ * 0.01584, -0.1386, 0.1386);
        double airborneSettle = clamp(verticalVelocity * 0.01, -0.055, 0.045) * (grounded ? 0.0 : 1.0);
        // Combines velocity and acceleration pull-back per axis, clamped per axis, then scaled by
        // crouchSmoothness before the lag spring.
        Vec3 inertiaOffset = new Vec3(
                clamp(-horizontalNow.f_82479_ * 0.01287 - accelSource.f_82479_ * 0.003366, -0.07524, 0.07524),
                clamp(-horizontalNow.f_82480_ * 0.00950 - accelSource.f_82480_ * 0.00380, -0.05200, 0.03600),
                clamp(-Math.abs(forwardWish) * 0.004 * movementT, -0.010, 0.0)
        ).m_82490_(crouchSmoothness);
        Vec3 inertiaPose = bodyLagSpring.update(inertiaOffset, dt, 26.0, 10.0);

        // Impulses decay here, after the landing checks but before entering the targets, so a new
        // kick is already reduced by one frame's decay.
        jumpKick *= Math.exp(-dt * 5.2);
        landingKick *= Math.exp(-dt * 7.8);
        postFallHeaviness *= Math.exp(-dt * POST_FALL_RECOVERY_RATE);

        // The whole first component is scaled by lateralSwayStrength; the other two carry no user
        // strength multiplier.
        Vec3 targetPos = new Vec3(
                (walkLateral + sideLagPose + sideLag + bodyWeightShift + inertiaPose.f_82479_ + microAction.f_82479_) * lateralSwayStrength,
                walkForward + startStopSurge + inertiaPose.f_82480_ + microAction.f_82480_,
                walkVertical + verticalShift + breathingMotion + airborneSettle + jumpKick - landingKick - footplantPunch + crouchHeadDrop + inertiaPose.f_82481_ + microAction.f_82481_
        );

        double walkPitch = Math.sin(wave + 0.3) * stepAmount * -109.44 * crouchVerticalDamp * stepStrength;
        double startStopPitch = clamp(-accelSource.f_82480_ * 0.17 * START_STOP_TILT_MULTIPLIER * crouchSmoothness, -11.552, 13.984);
        double strafeRoll = clamp(-accelSource.f_82479_ * 0.14 * SIDE_TILT_MULTIPLIER * crouchSmoothness, -9.9792, 9.9792);
        double turnRoll = clamp(-yawVelocity * 0.0594, -6.732, 6.732);
        double airbornePitch = clamp(-verticalVelocity * 0.1292, -4.864, 4.864) * (grounded ? 0.0 : 1.0);
        double inertiaPitch = -inertiaPose.f_82480_ * 27.36;
        double inertiaRoll = inertiaPose.f_82479_ * 20.0;

        // Pitch, yaw and roll targets; yaw is clamped to ±1.39104 before yawSwayStrength, so that
        // strength can push it past the clamp.
        Vec3 targetRot = new Vec3(
                (walkPitch + startStopPitch + airbornePitch + landingKick * 45.60 + footplantPitch + inertiaPitch) * pitchTiltStrength,
                clamp(-accelSource.f_82479_ * 0.026082 + yawVelocity * 0.0052164 + oppositeSwingYaw + headTurnDrift, -1.39104, 1.39104) * yawSwayStrength,
                (strafeRoll + turnRoll + gentleSway + inertiaRoll) * lateralSwayStrength
        );

        // Position and rotation use separate stiff springs, so the summed targets arrive smoothed
        // rather than stepping each frame.
        Vec3 smoothedPos = positionSpring.update(targetPos, dt, 96.0, 18.0);
        Vec3 smoothedRot = rotationSpring.update(targetRot, dt, 82.0, 16.5);

        // Speed widens FOV by up to 5.8, jumps widen and landings narrow it, then a softer spring
        // smooths the result.
        double targetFov = clamp(horizontalSpeed * 0.52, 0.0, 5.8) + jumpKick * 12.0 - landingKick * 8.0;
        double smoothedFov = fovSpring.update(targetFov, dt, 46.0, 12.0);

        return new CameraPose(smoothedPos, smoothedRot, smoothedFov, stepPhase, movementT);
    }

    /**
     * Skipped in the air and at low gait energy; one impulse is added even if both plant phases
     * are crossed in one frame.
     */
    private void updateFootplant(double oldPhase, double newPhase, boolean grounded, double gaitEnergy, double speedT, double footplantStrength) {
        if (!grounded || gaitEnergy < 0.16) {
            return;
        }

        boolean leftPlant = crossedPhase(oldPhase, newPhase, FOOTPLANT_LEFT_PHASE);
        boolean rightPlant = crossedPhase(oldPhase, newPhase, FOOTPLANT_RIGHT_PHASE);
        if (!leftPlant && !rightPlant) {
            return;
        }

        // The impulse grows with gait energy and speed; the sum is capped at 0.090 so quick
        // repeated plants cannot pile up.
        double impulse = (0.0102 + gaitEnergy * 0.0375 + speedT * 0.0195) * footplantStrength;
        footplantImpact = Math.min(footplantImpact + impulse, 0.090);
    }

    /**
     * Sums of sines at unrelated rates give small jitter whose amplitude rises with movement and
     * speed; the second and third components are scaled to 70% and 55%.
     */
    private Vec3 microNoise(double speedT, double movementT) {
        double amount = 0.0018 + movementT * 0.0038 + speedT * 0.0015;
        double x = Math.sin(microTime * 7.17) * 1.98
                + Math.sin(microTime * 13.31 + 1.7) * 0.891;
        double y = Math.sin(microTime * 5.83 + 2.2)
                + Math.sin(microTime * 11.91) * 0.35;
        double z = Math.sin(microTime * 6.41 + 0.4)
                + Math.sin(microTime * 17.13 + 2.1) * 0.28;

        return new Vec3(x * amount, y * amount * 0.7, z * amount * 0.55);
    }

    /**
     * Short drops soften the kick: a distance of 0.6 gives t = (0.6 − 0.2)/0.8 = 0.5, so the
     * multiplier is 0.675.
     */
    private double resolveLandingFallMultiplier(float landingDistance) {
        if (landingDistance <= 0.20F) {
            return 0.35;
        }
        if (landingDistance < 1.0F) {
            return lerp(0.35, 1.0, (landingDistance - 0.20) / 0.8);
        }

        // Adding 0.25 lets a distance just short of a whole block count as that block; the table
        // then rises to a cap of 5.0 from ten blocks on.
        int fullBlocks = Math.max(1, Mth.m_14143_(landingDistance + 0.25F));
        if (fullBlocks <= 1) return 1.0;
        if (fullBlocks == 2) return 1.3;
        if (fullBlocks == 3) return 1.7;
        if (fullBlocks == 4) return 2.0;
        if (fullBlocks == 5) return 2.5;
        if (fullBlocks == 6) return 2.8;
        if (fullBlocks == 7) return 3.2;
        if (fullBlocks == 8) return 3.8;
        if (fullBlocks == 9) return 4.5;
        return 5.0;
    }

    private static double clamp(double value, double min, double max) {
        return Mth.m_14008_(value, min, max);
    }

    /**
     * Clamps t, so results never leave the range between a and b, unlike blendEffect.
     */
    private static double lerp(double a, double b, double t) {
        return a + (b - a) * clamp(t, 0.0, 1.0);
    }

    // Unclamped interpolation, so strengths above 1 overshoot the target value
    private static double blendEffect(double baseValue, double targetValue, double strength) {
        return baseValue + (targetValue - baseValue) * strength;
    }

    /**
     * Equal edges would divide by zero, so that case becomes a hard step; otherwise the cubic
     * eases, e.g. a midpoint input gives 0.5.
     */
    private static double smoothstep(double edge0, double edge1, double value) {
        if (edge0 == edge1) {
            return value >= edge1 ? 1.0 : 0.0;
        }
        double x = clamp((value - edge0) / (edge1 - edge0), 0.0, 1.0);
        return x * x * (3.0 - 2.0 * x);
    }

    /**
     * Unwraps both the new phase and the trigger past the old phase, so a wrap through TAU still
     * detects a crossing: old 6.2, new 0.3 and trigger 0.24 become 6.583 and 6.523, giving true.
     */
    private static boolean crossedPhase(double oldPhase, double newPhase, double triggerPhase) {
        double unwrappedNew = newPhase;
        double unwrappedTrigger = triggerPhase;

        if (unwrappedNew < oldPhase) {
            unwrappedNew += TAU;
        }

        if (unwrappedTrigger < oldPhase) {
            unwrappedTrigger += TAU;
        }

        return oldPhase < unwrappedTrigger && unwrappedNew >= unwrappedTrigger;
    }

    private static final class SpringVec3 {
        private Vec3 value = Vec3.f_82478_;
        private Vec3 velocity = Vec3.f_82478_;

        /**
         * Mirrors SpringDouble per component: velocity is updated first and the new velocity moves
         * the value.
         */
        private Vec3 update(Vec3 target, double dt, double stiffness, double damping) {
            Vec3 acceleration = target.m_82546_(value).m_82490_(stiffness).m_82546_(velocity.m_82490_(damping));
            velocity = velocity.m_82549_(acceleration.m_82490_(dt));
            value = value.m_82549_(velocity.m_82490_(dt));
            return value;
        }

        private void reset() {
            value = Vec3.f_82478_;
            velocity = Vec3.f_82478_;
        }
    }

    private static final class SpringDouble {
        private double value;
        private double velocity;

        /**
         * Semi-implicit Euler step of a damped spring; the value is returned and kept for the next
         * call.
         */
        private double update(double target, double dt, double stiffness, double damping) {
            double acceleration = (target - value) * stiffness - velocity * damping;
            velocity += acceleration * dt;
            value += velocity * dt;
            return value;
        }

        private void reset() {
            value = 0.0;
            velocity = 0.0;
        }
    }
}
