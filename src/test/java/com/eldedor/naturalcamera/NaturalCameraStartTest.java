/*
 * Runs whole scripted sessions through Main.run and checks the camera numbers they print. Each
 * test feeds newline-separated commands such as forward, wait, view, aim or set, and gets the
 * output back as lines. It keeps the frame= lines and reads single key=value fields from them by
 * regex. Every command unit yields three frames, so frame 89 is the last frame of a 30-unit
 * command that starts at frame 0. Each test method gets its own temporary game directory, so
 * config files never leak between tests.
 */
package com.eldedor.naturalcamera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs as the stand-in client runs them, with CameraMixin woven into the stand-in Camera. */
class NaturalCameraStartTest {
    @TempDir
    Path gameDir;

    /**
     * Appends --gameDir after the caller's options and runs the session to the end of the command
     * text. The output is read only after the run returns, then split into lines.
     */
    private List<String> play(String commands, String... options) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] args = Stream.concat(Stream.of(options), Stream.of("--gameDir", this.gameDir.toString())).toArray(String[]::new);
        Main.run(args, new BufferedReader(new StringReader(commands)), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private List<String> frames(String commands, String... options) throws Exception {
        return this.play(commands, options).stream().filter(line -> line.startsWith("frame=")).toList();
    }

    /**
     * The leading space keeps a key from matching the tail of a longer key name. The number
     * pattern takes no exponent, and a missing key fails the test with the whole frame as the
     * message.
     */
    private static double value(String frame, String key) {
        Matcher matcher = Pattern.compile(" " + key + "=([-0-9.]+)").matcher(frame);
        assertTrue(matcher.find(), frame);
        return Double.parseDouble(matcher.group(1));
    }

    /**
     * Smallest value of the key over the given frames; an empty list throws
     * NoSuchElementException.
     */
    private static double lowest(List<String> frames, String key) {
        return frames.stream().mapToDouble(frame -> value(frame, key)).min().orElseThrow();
    }

    @Test
    void walkingBobsTheCameraWhileStandingKeepsItWithinTheIdleBreathing() throws Exception {
        List<String> frames = this.frames("wait 20\nforward 40");
        // wait 20 gives frames 0 to 59, all standing, and their vertical offset must stay under
        // 0.006 in either direction.
        assertTrue(frames.subList(0, 60).stream().allMatch(frame -> Math.abs(value(frame, "up")) < 0.006D));
        // One stride is about 24 frames: the camera goes down and up again by more than it breathes.
        double[] up = frames.subList(156, 180).stream().mapToDouble(frame -> value(frame, "up")).toArray();
        // Counts slope reversals. A negative product of the signs of two consecutive differences
        // marks a peak or a trough, and a flat step gives zero and counts nothing. Frames 156 to
        // 179 lie inside the forward run (frames 60 to 179), so two reversals show a full
        // down-and-up cycle.
        int turns = 0;
        for (int i = 2; i < up.length; i++) {
            turns += Math.signum(up[i] - up[i - 1]) * Math.signum(up[i - 1] - up[i - 2]) < 0 ? 1 : 0;
        }
        assertTrue(turns >= 2);
        assertTrue(Arrays.stream(up).max().orElseThrow() - Arrays.stream(up).min().orElseThrow() > 0.006D);
    }

    @Test
    void strafingRollsTheCamera() throws Exception {
        List<String> frames = this.frames("forward 30\nleft 30");
        // Frame 89 closes forward 30 and frame 179 closes left 30. Roll must stay under 0.1 when
        // going straight and exceed 0.3 in either direction when strafing.
        assertTrue(Math.abs(value(frames.get(89), "roll")) < 0.1D);
        assertTrue(Math.abs(value(frames.get(179), "roll")) > 0.3D);
    }

    @Test
    void sprintingRaisesTheFov() throws Exception {
        List<String> frames = this.frames("forward 40\nsprint on\nforward 40");
        // Frame 119 is the last walking frame and 239 the last sprinting one, and the fov must end
        // more than one unit higher after the sprint.
        assertTrue(value(frames.get(119), "fov") + 1.0D < value(frames.get(239), "fov"));
    }

    @Test
    void aSixBlockFallDipsTheCameraMoreThanLandingFromAJump() throws Exception {
        List<String> frames = this.frames("jump 30\nfall 6 40");
        // Up offsets dip below zero, so the fall's deepest dip (frames 90 to 209) must reach more
        // than one and a half times the jump's (frames 0 to 89).
        assertTrue(lowest(frames.subList(90, 210), "up") < 1.5D * lowest(frames.subList(0, 90), "up"));
    }

    @Test
    void theHandFollowsThePose() throws Exception {
        // Each frame's hand translation must match the camera offset, with forward negated onto z.
        // The 2.0E-4 tolerance covers the four-decimal printing.
        for (String frame : this.frames("forward 20")) {
            Matcher hand = Pattern.compile(" hand=([-0-9.]+),([-0-9.]+),([-0-9.]+)").matcher(frame);
            assertTrue(hand.find());
            assertEquals(value(frame, "right"), Double.parseDouble(hand.group(1)), 2.0E-4D, frame);
            assertEquals(value(frame, "up"), Double.parseDouble(hand.group(2)), 2.0E-4D, frame);
            assertEquals(-value(frame, "forward"), Double.parseDouble(hand.group(3)), 2.0E-4D, frame);
        }
    }

    @Test
    void unsupportedStatesLeaveTheCameraAtTheEyeAndTheMotionRestartsFromRest() throws Exception {
        List<String> frames = this.frames("forward 20\nview third\nforward 5\nview first\nflying on\nforward 5\nflying off\nforward 1");
        // Frames 60 to 89 are the third-person run and the flying run, and each must print a zero
        // pose with the base fov of 70. A negative zero prints as -0.0000, so the minus sign is
        // dropped before comparing.
        for (String frame : frames.subList(60, 90)) {
            assertTrue(frame.replace("-0.", "0.").contains("right=0.0000 up=0.0000 forward=0.0000 yaw=0.000 pitch=0.000 roll=0.000 fov=70.000"), frame);
        }
        // Frame 90 is the first frame after flying ends. It must equal frame 0 apart from its
        // counter, so the motion restarts from rest instead of carrying the earlier walk.
        assertEquals(frames.get(0).replaceFirst("frame=\\d+", ""), frames.get(90).replaceFirst("frame=\\d+", ""));
    }

    @Test
    void holdingTheRealWalkKeyWhileWalkingChangesTheMotion() throws Exception {
        // Frame 119 is the end of a plain 40-unit walk. Holding the real-walk key through the same
        // walk must raise the fov by more than 0.3.
        double walking = value(this.frames("forward 40").get(119), "fov");
        assertTrue(value(this.frames("key key.naturalcamera.real_walk on\nforward 40").get(119), "fov") > walking + 0.3D);
    }

    @Test
    void aimingWithTaczFadesTheEffectToTheAdsStrengthAndWithoutTaczChangesNothing() throws Exception {
        // --with-tacz turns on the aiming path. With a fresh config, aim 1 must scale each
        // position offset, and the fov's distance from 70, by 0.2.
        String free = this.frames("forward 30", "--with-tacz").get(89);
        String aimed = this.frames("aim 1\nforward 30", "--with-tacz").get(89);
        for (String key : List.of("right", "up", "forward")) {
            assertEquals(0.2D * value(free, key), value(aimed, key), 1.0E-4D);
        }
        assertEquals(0.2D * (value(free, "fov") - 70.0D), value(aimed, "fov") - 70.0D, 1.0E-3D);
        // Without --with-tacz, aiming must leave every frame identical once the printed aim field
        // is mapped back to 0.00.
        assertEquals(this.frames("forward 30"), this.frames("aim 1\nforward 30").stream().map(frame -> frame.replace("aim=1.00", "aim=0.00")).toList());
    }

    @Test
    void aSliderMovedOnTheSettingsScreenIsSavedAndTheCameraFollowsIt() throws Exception {
        // A value of 5 is past the slider's top, so it is shown at 3.00. The unknown entry prints
        // an error and the run goes on. A value of 0.004 snaps to 0 on the two-decimal step. close
        // saves the file, and the following 40 units of walking must show no pitch at all.
        List<String> lines = this.play("config naturalcamera\nset pitch_tilt_strength 5\nset no_such_entry 1\nset pitch_tilt_strength 0.004\nclose\nforward 40");
        assertTrue(lines.contains("screen: pitch_tilt_strength asked 5.0, shows 3.00x"));
        assertTrue(lines.contains("error: the screen has no entry 'no_such_entry' in 'set no_such_entry 1'"));
        assertTrue(lines.contains("  pitch_tilt_strength: Pitch Tilt = 0.00x (Up-down tilt from movement and impacts.)"));
        assertTrue(Files.readString(this.gameDir.resolve("config/naturalcamera-client.toml")).contains("pitch_tilt_strength = 0.0"));
        assertEquals(0.0D, value(lines.get(lines.size() - 1), "pitch"), 0.0D);
    }

    @Test
    void anUnknownCommandOrABadNumberPrintsAnErrorAndTheRunGoesOn() throws Exception {
        // Neither bad line yields frames, so only wait 1 shows up, as three frames.
        List<String> lines = this.play("dance\nwait x\nwait 1");
        assertTrue(lines.contains("error: unknown command in 'dance'"));
        assertTrue(lines.contains("error: bad number 'x' in 'wait x'"));
        assertEquals(3, lines.stream().filter(line -> line.startsWith("frame=")).count());
    }
}
