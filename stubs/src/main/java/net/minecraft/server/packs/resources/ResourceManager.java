// Stand-in for Minecraft's resource manager: the mods' own assets, then pack folders; a later one wins.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> assets = new ArrayList<>();

    public ResourceManager(Path... packs) throws Exception {
        for (URL url : Collections.list(getClass().getClassLoader().getResources("assets"))) assets.add(Path.of(url.toURI()));
        for (Path pack : packs) assets.add(pack.resolve("assets"));
    }

    /**
     * Keys drop the folder and the .json suffix, and values are file paths, whereas Minecraft's
     * listResources keeps the full path and returns Resource objects.
     */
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
