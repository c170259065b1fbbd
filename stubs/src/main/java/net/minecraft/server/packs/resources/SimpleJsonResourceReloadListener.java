// Stand-in for Minecraft's SimpleJsonResourceReloadListener: on reload it parses the JSON files of
// its folder and hands them to apply.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);

    /** A file that is not JSON is logged and left out. */
    public void onResourceManagerReload(ResourceManager manager) throws IOException {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        manager.listResources(directory).forEach((id, path) -> {
            try (Reader reader = Files.newBufferedReader(path)) {
                files.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (IOException | RuntimeException error) {
                LoggerFactory.getLogger(getClass()).error("Couldn't parse data file {}", id, error);
            }
        });
        apply(files, manager, ProfilerFiller.EMPTY);
    }
}
