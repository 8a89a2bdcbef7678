// Stand-in for Minecraft 1.20.1's Component: a translatable text resolved through every assets/*/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

/**
 * Text always resolves against the en_us.json files on the class path, read once on first use,
 * unlike Minecraft, which uses the language the player selected; a key found in no file gives the
 * key itself.
 */
public class Component {
    private static Map<String, String> language;
    private final String key;

    private Component(String key) {
        this.key = key;
    }

    public static Component m_237115_(String key) {
        return new Component(key);
    }

    public String getString() {
        return language().getOrDefault(this.key, this.key);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                Path root = Path.of(entry);
                try {
                    if (Files.isDirectory(root)) {
                        readLanguages(root);
                    } else if (Files.isRegularFile(root)) {
                        try (FileSystem jar = FileSystems.newFileSystem(root)) {
                            readLanguages(jar.getPath("/"));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return language;
    }

    private static void readLanguages(Path root) throws IOException {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(line -> language.put(line.getKey(), line.getValue().getAsString()));
                }
            }
        }
    }
}
