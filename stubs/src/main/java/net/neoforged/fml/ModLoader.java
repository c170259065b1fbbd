// Stand-in for NeoForge's mod loader, and the client's resource reload and tick.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.packs.resources.*;
import net.neoforged.bus.api.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Builds only the given classes, where NeoForge discovers mods itself; reload and tick here do on
 * request what the game does on its own.
 */
public final class ModLoader {
    private static List<SimpleJsonResourceReloadListener> listeners;

    public static void load(Class<?>... mods) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> mod : mods) mod.getConstructor(IEventBus.class).newInstance(modBus);
        listeners = modBus.post(new RegisterClientReloadListenersEvent()).getListeners();
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    public static void reload(Path... packs) throws Exception {
        var manager = new ResourceManager(packs);
        for (var listener : listeners) listener.onResourceManagerReload(manager);
    }
    public static void tick() { NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }
}
