/*
 * Drives NaturalCameraClient.INSTANCE directly, with one getActivePose call per frame. Before any
 * test, it writes a config file with out-of-range values and constructs the mod against it, once
 * for the whole class. Each test gets a fresh Minecraft with a new level, the local player as both
 * player and camera entity, and one third of a tick per frame, and the shared client state is
 * reset first. Tests then change the player's motion, ground state, view or keys between batches
 * of frames and compare the returned poses.
 */
package com.eldedor.naturalcamera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.eldedor.naturalcamera.NaturalCameraConfig;
import com.eldedor.naturalcamera.NaturalCameraMod;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.fml.ModLoadingContext;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules of the walk camera, driven frame by frame without the woven Camera. */
class NaturalCameraClientTest {
    /** A walk of 4.317 blocks a second, forward at yaw 0. */
    private static final Vec3 WALK = new Vec3(0.0D, 0.0D, 0.21585D);

    @TempDir
    static Path gameDir;

    private final Minecraft minecraft = new Minecraft();
    private final LocalPlayer player = new LocalPlayer();

    /**
     * gameDir and activeModId must be set before the mod is built, so that its config is read from
     * this file. The values 7.0 and 40.0 lie outside their ranges, and 2.5 lies inside.
     */
    @BeforeAll
    static void loadMod() throws Exception {
        Path file = gameDir.resolve("config/naturalcamera-client.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[camera]\nvertical_bob_strength = 2.5\npitch_tilt_strength = 7.0\n[tacz]\nads_effect_strength = 40.0\n");
        ModLoadingContext.get().gameDir = gameDir;
        ModLoadingContext.get().activeModId = NaturalCameraMod.MOD_ID;
        new NaturalCameraMod();
    }

    @BeforeEach
    void world() {
        this.minecraft.f_91073_ = new ClientLevel();
        this.minecraft.f_91074_ = this.player;
        this.minecraft.cameraEntity = this.player;
        // One third of a tick per frame matches the 1/60 s frame step used in frames, at 20 ticks
        // a second.
        this.minecraft.deltaFrameTime = 1.0F / 3.0F;
        // INSTANCE is one object for the whole run, so without this reset, motion from an earlier
        // test would carry over.
        NaturalCameraClient.INSTANCE.reset();
    }

    /**
     * Advances the frame clock by 1/60 s before each call, so 30 frames are half a second. It
     * returns the last pose, which is null for a count of zero or for an unsupported frame.
     */
    private CameraPose frames(int count) {
        CameraPose pose = null;
        for (int i = 0; i < count; i++) {
            this.minecraft.frameTimeNs += 16_666_667L;
            pose = NaturalCameraClient.INSTANCE.getActivePose(this.player, 0.0F);
        }
        return pose;
    }

    @Test
    void constructingTheModReadsTheConfigFileAndCorrectsValuesOutOfRange() throws Exception {
        // 2.5 is kept and 7.0 is brought down to 3.0. The crouch entry, absent from the file,
        // takes 1.0, and 40.0 becomes 0.4. The corrected pitch value is also written back to the
        // file.
        NaturalCameraConfig.CameraTuning tuning = NaturalCameraConfig.tuning();
        assertEquals(2.5D, tuning.verticalBobStrength());
        assertEquals(3.0D, tuning.pitchTiltStrength());
        assertEquals(1.0D, tuning.crouchStrength());
        assertEquals(0.4D, NaturalCameraConfig.taczAdsEffectStrength());
        assertTrue(Files.readString(gameDir.resolve("config/naturalcamera-client.toml")).contains("pitch_tilt_strength = 3.0"));
    }

    /** The lowest the camera dips in the half second after landing, once the fall event went to the handler. */
    private double landingDip(LivingEntity faller, float distance) {
        // The reset makes each call start from rest. Six airborne frames at -0.6 downward speed
        // come before the fall event, and then the player lands and stands still.
        NaturalCameraClient.INSTANCE.reset();
        this.player.onGround = false;
        this.player.deltaMovement = new Vec3(0.0D, -0.6D, 0.0D);
        this.frames(6);
        NaturalCameraViewportHandler.onLivingFall(new LivingFallEvent(faller, distance));
        this.player.onGround = true;
        this.player.deltaMovement = Vec3.f_82478_;
        // dip starts at zero, so only offsets below zero count. f_82481_ is the component that the
        // hand handler applies on y.
        double dip = 0.0D;
        for (int i = 0; i < 30; i++) {
            dip = Math.min(dip, this.frames(1).positionOffset().f_82481_);
        }
        return dip;
    }

    @Test
    void aLandingDipsDeeperAfterALongerFallOfTheLocalPlayerOnly() {
        // Both dips are negative, so the six-block landing must go more than twice as deep as the
        // one-block one. A six-block event for another entity must dip exactly as far as the
        // player's own one-block fall.
        double oneBlock = this.landingDip(this.player, 1.0F);
        assertTrue(this.landingDip(this.player, 6.0F) < oneBlock * 2.0D);
        assertEquals(oneBlock, this.landingDip(new LivingEntity(), 6.0F));
    }

    @Test
    void anUnsupportedFrameGivesNoPoseAndRestartsFromRest() {
        CameraPose fromRest = this.frames(1);
        this.player.deltaMovement = WALK;
        this.frames(40);
        this.minecraft.f_91066_.cameraType = CameraType.THIRD_PERSON_BACK;
        // A third-person frame must give no pose at all. The first frame back in first person,
        // standing still, must then match the rest frame in its f_82481_ position and f_82479_
        // rotation components.
        assertNull(this.frames(1));
        this.minecraft.f_91066_.cameraType = CameraType.FIRST_PERSON;
        this.player.deltaMovement = Vec3.f_82478_;
        CameraPose restarted = this.frames(1);
        assertEquals(fromRest.positionOffset().f_82481_, restarted.positionOffset().f_82481_);
        assertEquals(fromRest.rotationOffset().f_82479_, restarted.rotationOffset().f_82479_);
    }

    @Test
    void speedSensitivityStaysFullOnlyWhileSprintingOrWhileTheRealWalkKeyIsDown() {
        this.player.deltaMovement = WALK;
        double walking = this.frames(120).fovOffset();
        // Registering the key makes it the first entry in the options, so get(0) is the real-walk
        // key. Each run of 120 frames is 40 ticks.
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent(this.minecraft.f_91066_);
        NaturalCameraRealWalkController.registerKeyMappings(keys);
        KeyMapping.set(this.minecraft.f_91066_.keyMappings.get(0).key, true);
        double realWalk = this.frames(120).fovOffset();
        // The key is released before sprinting, so sprint is tested alone. KeyMapping state is
        // also static and would otherwise carry into later tests.
        KeyMapping.set(this.minecraft.f_91066_.keyMappings.get(0).key, false);
        this.player.sprinting = true;
        double sprinting = this.frames(120).fovOffset();
        // Plain walking keeps 65% of the full-strength fov offset, so walking / 0.65 must equal
        // the real-walk value, and sprinting must equal real walk.
        assertEquals(walking / 0.65D, realWalk, 1.0E-4D);
        assertEquals(realWalk, sprinting, 1.0E-4D);
    }

    @Test
    void theHandHandlerMovesTheHandByTheActivePose() {
        // After 30 walking frames, the hand handler must translate the pose stack by the pose's
        // position offset, with f_82480_ negated onto z. The y check first makes sure the move is
        // not zero.
        this.player.deltaMovement = WALK;
        CameraPose pose = this.frames(30);
        PoseStack hand = new PoseStack();
        NaturalCameraViewportHandler.onRenderHand(new RenderHandEvent(hand, 0.0F));
        Vector3f moved = hand.last().getTranslation(new Vector3f());
        assertNotEquals(0.0F, moved.y);
        assertEquals((float) pose.positionOffset().f_82479_, moved.x, 1.0E-6F);
        assertEquals((float) pose.positionOffset().f_82481_, moved.y, 1.0E-6F);
        assertEquals((float) -pose.positionOffset().f_82480_, moved.z, 1.0E-6F);
    }
}
