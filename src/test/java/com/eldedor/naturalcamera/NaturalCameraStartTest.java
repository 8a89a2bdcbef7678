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

    private List<String> play(String commands, String... options) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] args = Stream.concat(Stream.of(options), Stream.of("--gameDir", this.gameDir.toString())).toArray(String[]::new);
        Main.run(args, new BufferedReader(new StringReader(commands)), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private List<String> frames(String commands, String... options) throws Exception {
        return this.play(commands, options).stream().filter(line -> line.startsWith("frame=")).toList();
    }

    private static double value(String frame, String key) {
        Matcher matcher = Pattern.compile(" " + key + "=([-0-9.]+)").matcher(frame);
        assertTrue(matcher.find(), frame);
        return Double.parseDouble(matcher.group(1));
    }

    private static double lowest(List<String> frames, String key) {
        return frames.stream().mapToDouble(frame -> value(frame, key)).min().orElseThrow();
    }

    @Test
    void walkingBobsTheCameraWhileStandingKeepsItWithinTheIdleBreathing() throws Exception {
        List<String> frames = this.frames("wait 20\nforward 40");
        assertTrue(frames.subList(0, 60).stream().allMatch(frame -> Math.abs(value(frame, "up")) < 0.006D));
        // One stride is about 24 frames: the camera goes down and up again by more than it breathes.
        double[] up = frames.subList(156, 180).stream().mapToDouble(frame -> value(frame, "up")).toArray();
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
        assertTrue(Math.abs(value(frames.get(89), "roll")) < 0.1D);
        assertTrue(Math.abs(value(frames.get(179), "roll")) > 0.3D);
    }

    @Test
    void sprintingRaisesTheFov() throws Exception {
        List<String> frames = this.frames("forward 40\nsprint on\nforward 40");
        assertTrue(value(frames.get(119), "fov") + 1.0D < value(frames.get(239), "fov"));
    }

    @Test
    void aSixBlockFallDipsTheCameraMoreThanLandingFromAJump() throws Exception {
        List<String> frames = this.frames("jump 30\nfall 6 40");
        assertTrue(lowest(frames.subList(90, 210), "up") < 1.5D * lowest(frames.subList(0, 90), "up"));
    }

    @Test
    void theHandFollowsThePose() throws Exception {
        for (String frame : this.frames("forward 20")) {
            Matcher hand = Pattern.compile(" hand=([-0-9.]+),([-0-9.]+),([-0-9.]+)").matcher(frame);
            assertTrue(hand.find());
            assertEquals(value(frame, "right"), Double.parseDouble(hand.group(1)), 2.0E-4D, frame);
            assertEquals(value(frame, "up"), Double.parseDouble(hand.group(2)), 2.0E-4D, frame);
            assertEquals(-value(frame, "forward"), Double.parseDouble(hand.group(3)), 2.0E-4D, frame);
        }
    }
}
