// Stand-in for NeoForge's RegisterClientReloadListenersEvent.
package net.neoforged.neoforge.client.event;

import java.util.*;

import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();
    /**
     * Only stores JSON listeners; NeoForge's accepts any PreparableReloadListener.
     */
    public void registerReloadListener(SimpleJsonResourceReloadListener listener) { listeners.add(listener); }
    public List<SimpleJsonResourceReloadListener> getListeners() { return listeners; }
}
