// Stand-in for Minecraft's resource manager: the mods' own assets on the class path, then
// resource-pack folders in the order given; for one id a later pack wins over an earlier one.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> assets = new ArrayList<>();

    public ResourceManager(Path... packs) throws IOException {
        for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources("assets"))) {
            URI uri = URI.create(url.toString());
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                    // Opened by an earlier manager.
                }
            }
            assets.add(Path.of(uri));
        }
        for (Path pack : packs) assets.add(pack.resolve("assets"));
    }

    /** Every assets/<namespace>/<folder>/**.json, keyed by namespace and its path in the folder. */
    public Map<ResourceLocation, Path> listResources(String folder) {
        Map<ResourceLocation, Path> found = new HashMap<>();
        for (Path root : assets) {
            for (Path namespace : list(root)) {
                Path dir = namespace.resolve(folder);
                String name = namespace.getFileName().toString().replace("/", "");
                try (Stream<Path> files = Files.isDirectory(dir) ? Files.walk(dir) : Stream.empty()) {
                    files.filter(file -> file.toString().endsWith(".json")).forEach(file -> {
                        String path = dir.relativize(file).toString().replace('\\', '/');
                        found.put(ResourceLocation.fromNamespaceAndPath(name, path.substring(0, path.length() - 5)), file);
                    });
                } catch (IOException error) {
                    throw new UncheckedIOException(error);
                }
            }
        }
        return found;
    }

    private static List<Path> list(Path root) {
        if (!Files.isDirectory(root)) return List.of();
        try (Stream<Path> children = Files.list(root)) {
            return children.toList();
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }
}
