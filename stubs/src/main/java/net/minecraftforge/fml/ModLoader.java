// Stand-in for Forge 47's mod loading: finds mods by their mods.toml, constructs them, subscribes their handlers and runs client setup.
package net.minecraftforge.fml;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Options;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    /** MinecraftForge.EVENT_BUS in the game. */
    public static final EventBus FORGE_BUS = new EventBus();
    public static final EventBus MOD_BUS = new EventBus();
    /** Each mod's Config button, by mod id. */
    public static final Map<String, ConfigScreenHandler.ConfigScreenFactory> CONFIG_SCREENS = new HashMap<>();
    private static final List<String> SCANNED = List.of(Type.getDescriptor(Mod.class), Type.getDescriptor(Mod.EventBusSubscriber.class));

    private ModLoader() {
    }

    /** Loads every mod whose mods.toml is on the class path; TACZ counts as present when asked. */
    public static void load(Path gameDir, boolean withTacz, Options options) throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        ModLoadingContext.get().gameDir = gameDir;
        Map<String, ModFileInfo> mods = LoadingModList.get().mods;
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                for (Config mod : new TomlParser().parse(reader).<List<Config>>get("mods")) {
                    mods.put(mod.get("modId"), new ModFileInfo(Path.of(url.toURI()).getParent().getParent()));
                }
            }
        }
        if (withTacz) {
            // This lists tacz with no files, so lookups find it but no classes are scanned for it;
            // Forge lists a mod only when its file is found.
            mods.put("tacz", new ModFileInfo(null));
        }
        for (Path root : mods.values().stream().map(ModFileInfo::root).filter(Objects::nonNull).distinct().toList()) {
            List<Class<?>> classes = annotatedClasses(root, loader);
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    ModLoadingContext.get().activeModId = mod.value();
                    type.getConstructor().newInstance();
                }
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                // The modid element is ignored here, while Forge subscribes a class only for the
                // mod whose id it names.
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : FORGE_BUS).register(type);
                }
            }
        }
        MOD_BUS.post(new RegisterKeyMappingsEvent(options));
        List<Runnable> work = new ArrayList<>();
        MOD_BUS.post(new FMLClientSetupEvent(work));
        // Deferred work runs at once on the calling thread, after every handler has run; Forge
        // runs enqueueWork jobs on the main thread after its parallel dispatch.
        work.forEach(Runnable::run);
    }

    /** Reads the annotations of a mod's classes without loading them, then loads those marked @Mod or @EventBusSubscriber. */
    private static List<Class<?>> annotatedClasses(Path root, ClassLoader loader) throws Exception {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(annotation -> SCANNED.contains(annotation.desc))) {
                    found.add(Class.forName(node.name.replace('/', '.'), true, loader));
                }
            }
        }
        return found;
    }
}
