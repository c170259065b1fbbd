package org.zendetec.opallight;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Plays the host for the tests: starts OpalLight once as NeoForge would, then reloads and ticks. */
public final class TestHost {
    private static List<SimpleJsonResourceReloadListener> listeners;

    private TestHost() {}

    /** Starts the mod if needed and puts the client in a new level. */
    public static synchronized ClientLevel start() {
        if (listeners == null) {
            IEventBus modBus = BusBuilder.builder().build();
            new OpalLight(modBus);
            listeners = modBus.post(new RegisterClientReloadListenersEvent()).getListeners();
        }
        Minecraft.getInstance().level = new ClientLevel();
        Minecraft.getInstance().player = null;
        return Minecraft.getInstance().level;
    }

    /** Writes assets/test/<folder>/<name>.json into the pack folder. */
    public static void write(Path pack, String folder, String name, String json) {
        try {
            Path file = pack.resolve("assets/test/" + folder + "/" + name + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, json);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    public static void reload(Path pack) throws IOException {
        var manager = new ResourceManager(pack);
        listeners.forEach(listener -> listener.onResourceManagerReload(manager));
    }

    public static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
