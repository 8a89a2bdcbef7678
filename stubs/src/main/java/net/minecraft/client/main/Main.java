// Stand-in for Minecraft 1.20.1's client main: weaves the mod's mixins with the real Mixin, loads the mod as Forge does, then runs a flat world from typed commands and prints, each frame, what the mod did to the camera, the view and the hand.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.eldedor.vinconfig.client.VinConfigScreen;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.LoadingModList;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Main {
    /** 60 frames and 20 ticks a second. */
    private static final int FRAMES_PER_TICK = 3;
    private static final double BASE_FOV = 70.0D;
    private static final float DEGREES = (float) Math.PI / 180.0F;
    private static final List<String> TOGGLES = List.of("sprint", "crouch", "pause", "riding", "sleeping", "spectator",
            "elytra", "swimming", "underwater", "flying", "othercamera");

    private final Minecraft minecraft = new Minecraft();
    private final LocalPlayer player = new LocalPlayer();
    private final Entity otherCamera = new Entity();
    private final Camera camera = new Camera();
    private final Map<String, Boolean> toggles = new LinkedHashMap<>();
    private final PrintStream out;
    private double forwardImpulse;
    private double leftImpulse;
    private float turnPerTick;
    private boolean jumping;
    private long frame;

    private Main(PrintStream out) {
        this.out = out;
        this.minecraft.f_91073_ = new ClientLevel();
        this.minecraft.f_91074_ = this.player;
        this.minecraft.deltaFrameTime = 1.0F / FRAMES_PER_TICK;
        this.otherCamera.position = this.otherCamera.oldPosition = new Vec3(3.0D, 0.0D, 0.0D);
        TOGGLES.forEach(toggle -> this.toggles.put(toggle, false));
    }

    private record Launch(Path gameDir, boolean withTacz, Path commands) {
    }

    private static Launch launch(String[] args) {
        Path gameDir = Path.of(".");
        Path commands = null;
        boolean withTacz = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--with-tacz" -> withTacz = true;
                default -> commands = Path.of(args[i]);
            }
        }
        return new Launch(gameDir, withTacz, commands);
    }

    /** Usage: Main [--gameDir DIR] [--with-tacz] [COMMAND_FILE]; without a file, commands come from standard input. */
    public static void main(String[] args) throws Exception {
        Path commands = launch(args).commands();
        try (BufferedReader in = commands == null
                ? new BufferedReader(new InputStreamReader(System.in))
                : Files.newBufferedReader(commands)) {
            run(args, in, System.out);
        }
    }

    /** Starts a fresh client, woven by Mixin, in this JVM. */
    public static void run(String[] args, BufferedReader commands, PrintStream out) throws Exception {
        Class<?> client = Class.forName(Main.class.getName(), true, MixinHost.newGameLoader());
        client.getMethod("play", String[].class, BufferedReader.class, PrintStream.class).invoke(null, args, commands, out);
    }

    /** Runs inside the woven class loader. */
    public static void play(String[] args, BufferedReader commands, PrintStream out) throws Exception {
        Launch launch = launch(args);
        Main game = new Main(out);
        ModLoader.load(launch.gameDir(), launch.withTacz(), game.minecraft.f_91066_);
        out.println("mods: " + String.join(", ", LoadingModList.get().mods.keySet()));
        for (String line = commands.readLine(); line != null; line = commands.readLine()) {
            line = line.replaceAll("#.*", "").trim();
            if (!line.isEmpty()) {
                try {
                    game.command(line.split("\\s+"));
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    out.println("error: " + (e instanceof IndexOutOfBoundsException ? "missing a value" : e.getMessage()) + " in '" + line + "'");
                }
            }
        }
    }

    private void command(String[] words) {
        switch (words[0]) {
            case "forward", "back", "left", "right" -> {
                List<String> directions = List.of(words).subList(0, words.length - 1);
                for (String direction : directions) {
                    if (!List.of("forward", "back", "left", "right").contains(direction)) {
                        throw new IllegalArgumentException("unknown direction '" + direction + "'");
                    }
                }
                this.forwardImpulse = (directions.contains("forward") ? 1 : 0) - (directions.contains("back") ? 1 : 0);
                this.leftImpulse = (directions.contains("left") ? 1 : 0) - (directions.contains("right") ? 1 : 0);
                this.run(ticks(words[words.length - 1]));
            }
            case "stop" -> {
                this.forwardImpulse = 0.0D;
                this.leftImpulse = 0.0D;
                this.run(ticks(words[1]));
            }
            case "wait" -> this.run(ticks(words[1]));
            case "turn" -> {
                this.turnPerTick = (float) number(words[1]);
                this.run(ticks(words[2]));
                this.turnPerTick = 0.0F;
            }
            case "jump" -> {
                this.jumping = true;
                this.run(ticks(words[1]));
            }
            case "fall" -> {
                this.player.position = this.player.oldPosition = new Vec3(this.player.position.f_82479_,
                        this.minecraft.f_91073_.groundHeight() + number(words[1]), this.player.position.f_82481_);
                this.player.deltaMovement = Vec3.f_82478_;
                this.player.onGround = false;
                this.run(ticks(words[2]));
            }
            case "view" -> this.toggles.put("third", switch (words[1]) {
                case "first" -> false;
                case "third" -> true;
                default -> throw new IllegalArgumentException("unknown view '" + words[1] + "'");
            });
            case "key" -> this.pressKey(words[1], on(words[2]));
            case "aim" -> this.player.aimingProgress = (float) number(words[1]);
            case "config" -> this.openConfig(words[1]);
            case "set" -> this.setSlider(words[1], number(words[2]));
            case "close" -> this.closeScreen();
            default -> {
                if (!TOGGLES.contains(words[0])) {
                    throw new IllegalArgumentException("unknown command");
                }
                this.toggles.put(words[0], on(words[1]));
            }
        }
    }

    /** Presses or releases a mapping's key, as the keyboard handler does. */
    private void pressKey(String name, boolean down) {
        KeyMapping mapping = this.minecraft.f_91066_.keyMappings.stream().filter(key -> key.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown key mapping '" + name + "'"));
        KeyMapping.set(mapping.key, down);
    }

    /** What the Mods list's Config button does. */
    private void openConfig(String modId) {
        ConfigScreenHandler.ConfigScreenFactory factory = ModLoader.CONFIG_SCREENS.get(modId);
        if (factory == null) {
            throw new IllegalArgumentException("mod '" + modId + "' has no config screen");
        }
        this.minecraft.setScreen(factory.screenFunction().apply(this.minecraft, this.minecraft.screen));
        this.out.println(this.minecraft.screen.text());
    }

    private void setSlider(String key, double value) {
        if (!(this.minecraft.screen instanceof VinConfigScreen screen)) {
            throw new IllegalArgumentException("no settings screen is open");
        }
        String shown = screen.set(key, value);
        if (shown == null) {
            throw new IllegalArgumentException("the screen has no entry '" + key + "'");
        }
        this.out.println("screen: " + key + " asked " + value + ", shows " + shown);
        this.out.println(screen.text());
    }

    private void closeScreen() {
        if (this.minecraft.screen == null) {
            throw new IllegalArgumentException("no screen is open");
        }
        this.minecraft.screen.onClose();
        this.out.println("screen: closed, config saved");
    }

    private boolean is(String toggle) {
        return this.toggles.getOrDefault(toggle, false);
    }

    private void run(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.apply();
            if (!this.minecraft.paused) {
                this.tick();
            }
            for (int frameInTick = 0; frameInTick < FRAMES_PER_TICK; frameInTick++) {
                this.frame((float) frameInTick / FRAMES_PER_TICK);
            }
        }
    }

    private void apply() {
        this.player.crouching = this.is("crouch");
        this.player.sprinting = this.is("sprint") && this.forwardImpulse > 0.0D && !this.player.crouching;
        this.player.passenger = this.is("riding");
        this.player.sleeping = this.is("sleeping");
        this.player.spectator = this.is("spectator");
        this.player.fallFlying = this.is("elytra");
        this.player.swimming = this.is("swimming");
        this.player.underWater = this.is("underwater");
        this.player.m_150110_().f_35935_ = this.is("flying");
        this.minecraft.paused = this.is("pause");
        this.minecraft.f_91066_.cameraType = this.is("third") ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON;
        this.minecraft.cameraEntity = this.is("othercamera") ? this.otherCamera : this.player;
    }

    /** One game tick of the local player on flat ground: walking, jumping, falling and landing. */
    private void tick() {
        LocalPlayer p = this.player;
        p.oldPosition = p.position;
        double speed = p.m_21133_(Attributes.f_22279_) * 43.17D / 20.0D * (p.sprinting ? 1.3D : 1.0D) * (p.crouching ? 0.3D : 1.0D);
        double length = Math.max(1.0D, Math.hypot(this.forwardImpulse, this.leftImpulse));
        double forward = this.forwardImpulse / length * speed;
        double left = this.leftImpulse / length * speed;
        double sin = Math.sin(p.yRot * DEGREES);
        double cos = Math.cos(p.yRot * DEGREES);
        double vx = left * cos - forward * sin;
        double vz = forward * cos + left * sin;
        double vy = p.deltaMovement.f_82480_;
        if (this.jumping && p.onGround) {
            vy = 0.42D;
            p.onGround = false;
        }
        this.jumping = false;
        double y = p.position.f_82480_;
        if (!p.onGround) {
            double ground = this.minecraft.f_91073_.groundHeight();
            double next = Math.max(ground, y + vy);
            p.fallDistance += (float) Math.max(0.0D, y - next);
            y = next;
            vy = (vy - 0.08D) * 0.98D;
            if (y <= ground) {
                p.onGround = true;
                vy = 0.0D;
                if (p.fallDistance > 0.0F) {
                    ModLoader.FORGE_BUS.post(new LivingFallEvent(p, p.fallDistance));
                }
                p.fallDistance = 0.0F;
            }
        }
        p.position = new Vec3(p.position.f_82479_ + vx, y, p.position.f_82481_ + vz);
        p.deltaMovement = new Vec3(vx, vy, vz);
    }

    /** One rendered frame, in the game's order, then its line. */
    private void frame(float partialTick) {
        this.frame++;
        this.minecraft.frameTimeNs = this.frame * 1_000_000_000L / (20L * FRAMES_PER_TICK);
        if (!this.minecraft.paused) {
            this.player.yRot += this.turnPerTick / FRAMES_PER_TICK;
        }
        Entity entity = this.minecraft.m_91288_();
        CameraType view = this.minecraft.f_91066_.m_92176_();
        this.camera.setup(this.minecraft.f_91073_, entity, !view.m_90612_(), view == CameraType.THIRD_PERSON_FRONT, partialTick);
        float roll = ModLoader.FORGE_BUS.post(new ViewportEvent.ComputeCameraAngles(this.camera, partialTick, 0.0F)).getRoll();
        double fov = ModLoader.FORGE_BUS.post(new ViewportEvent.ComputeFov(this.camera, partialTick, BASE_FOV)).getFOV();
        PoseStack hand = new PoseStack();
        if (view.m_90612_()) {
            ModLoader.FORGE_BUS.post(new RenderHandEvent(hand, partialTick));
        }

        // The camera's offset from the eye along the entity's own right, up and forward.
        Vec3 moved = this.camera.getPosition().m_82546_(entity.eyePosition(partialTick));
        Vector3f offset = new Quaternionf().rotationYXZ(-entity.m_5675_(partialTick) * DEGREES, entity.xRot * DEGREES, 0.0F)
                .transformInverse(new Vector3f((float) moved.f_82479_, (float) moved.f_82480_, (float) moved.f_82481_));
        Vector3f handMove = hand.last().getTranslation(new Vector3f());
        this.out.printf(Locale.ROOT, "frame=%d state=%s right=%.4f up=%.4f forward=%.4f yaw=%.3f pitch=%.3f roll=%.3f fov=%.3f hand=%.4f,%.4f,%.4f aim=%.2f%n",
                this.frame, this.state(), -offset.x, offset.y, offset.z,
                this.camera.m_90590_() - entity.m_5675_(partialTick), this.camera.m_90589_() - entity.xRot,
                roll, fov, handMove.x, handMove.y, handMove.z, this.player.aimingProgress);
    }

    private String state() {
        List<String> state = new ArrayList<>();
        state.add(!this.player.onGround ? "air" : this.forwardImpulse != 0.0D || this.leftImpulse != 0.0D ? "walk" : "idle");
        this.toggles.forEach((toggle, on) -> {
            if (on) {
                state.add(toggle);
            }
        });
        this.minecraft.f_91066_.keyMappings.stream().filter(KeyMapping::m_90857_).forEach(key -> state.add(key.name));
        return String.join(",", state);
    }

    private static double number(String word) {
        try {
            return Double.parseDouble(word);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad number '" + word + "'");
        }
    }

    private static int ticks(String word) {
        double ticks = number(word);
        if (ticks < 0 || ticks != Math.rint(ticks)) {
            throw new IllegalArgumentException("bad number of ticks '" + word + "'");
        }
        return (int) ticks;
    }

    private static boolean on(String word) {
        return switch (word) {
            case "on" -> true;
            case "off" -> false;
            default -> throw new IllegalArgumentException("expected on or off, not '" + word + "'");
        };
    }
}
