// Stand-in for NeoForge's PacketDistributor: in single player the local player sends to itself.
package net.neoforged.neoforge.network;

import java.util.*;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class PacketDistributor {
    public static final Map<Object, BiConsumer<CustomPacketPayload, IPayloadContext>> HANDLERS = new HashMap<>();


    /**
     * Calls the handler directly with the local player; NeoForge sends a packet.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        HANDLERS.get(payload.type()).accept(payload, () -> Minecraft.getInstance().player);
    }
}
