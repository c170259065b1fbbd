// Stand-in for Minecraft's resource manager: the mods' own assets on the class path, then
// resource-pack folders in the order given; for one id a later pack wins over an earlier one.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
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

    public ResourceManager(Path... packs) throws IOException, URISyntaxException {
        for (URL url : Collections.list(getClass().getClassLoader().getResources("assets"))) assets.add(Path.of(url.toURI()));
        for (Path pack : packs) assets.add(pack.resolve("assets"));
    }

    /** Every assets/<namespace>/<folder>/**.json, keyed by namespace and its path in the folder. */
    public Map<ResourceLocation, Path> listResources(String folder) throws IOException {
        Map<ResourceLocation, Path> found = new HashMap<>();
        for (Path root : assets) {
            try (Stream<Path> files = Files.isDirectory(root) ? Files.walk(root) : Stream.empty()) {
                for (Path file : files.map(root::relativize).toList()) {
                    String path = file.getNameCount() > 2 ? file.subpath(2, file.getNameCount()).toString() : "";
                    if (!path.endsWith(".json") || !file.getName(1).toString().equals(folder)) continue;
                    found.put(ResourceLocation.fromNamespaceAndPath(file.getName(0).toString(), path.substring(0, path.length() - 5)), root.resolve(file));
                }
            }
        }
        return found;
    }
}
