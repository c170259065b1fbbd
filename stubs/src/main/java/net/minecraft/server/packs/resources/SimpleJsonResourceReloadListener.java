// Stand-in for Minecraft's SimpleJsonResourceReloadListener.
package net.minecraft.server.packs.resources;

import com.google.gson.*;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }
    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);

    public void onResourceManagerReload(ResourceManager manager) throws IOException {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        for (var file : manager.listResources(directory).entrySet()) {
            // A malformed file throws out of the whole reload here, while Minecraft's listener
            // logs it and skips it.
            files.put(file.getKey(), gson.fromJson(Files.readString(file.getValue()), JsonElement.class));
        }
        apply(files, manager, null);
    }
}
