// Stand-in for NeoForge's mod loading and the client's resource reload and tick: constructs each
// @Mod class with one mod bus, posts the registration events, then reloads and ticks on request.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoader {
    private static List<SimpleJsonResourceReloadListener> listeners;

    private ModLoader() {}

    /** Loads the mods once; later calls do nothing. */
    public static synchronized void load(Class<?>... mods) throws ReflectiveOperationException {
        if (listeners != null) return;
        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> mod : mods) mod.getConstructor(IEventBus.class).newInstance(modBus);
        listeners = modBus.post(new RegisterClientReloadListenersEvent()).getListeners();
    }

    /** The mods' own assets, then the given resource-pack folders. */
    public static void reload(Path... packs) throws Exception {
        var manager = new ResourceManager(packs);
        for (var listener : listeners) listener.onResourceManagerReload(manager);
    }

    public static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
