// Stand-in for NeoForge's RegisterPayloadHandlersEvent and its payload registrar.
package net.neoforged.neoforge.network.event;

import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class RegisterPayloadHandlersEvent extends Event {
    /**
     * Ignores the version and returns the event, not a PayloadRegistrar.
     */
    public RegisterPayloadHandlersEvent registrar(String version) { return this; }

    public <T extends CustomPacketPayload> RegisterPayloadHandlersEvent playToServer(CustomPacketPayload.Type<T> type, BiConsumer<T, IPayloadContext> handler) {
        PacketDistributor.HANDLERS.put(type, (BiConsumer<CustomPacketPayload, IPayloadContext>) handler);
        return this;
    }
}
