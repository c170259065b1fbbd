/*
 * Entry point of the mod: registers items, ties the light integration to client resource reloads
 * and to logging out, and registers the one client-to-server wormhole packet. asResource puts
 * every id in the confluence namespace.
 */
package org.dorveza.mod;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.dorveza.mod.common.init.ModItems;
import org.dorveza.mod.integration.opallight.OpalLightIntegration;
import org.dorveza.mod.network.c2s.WormholeToPlayerPacketC2S;
import org.slf4j.*;

@Mod(Confluence.MODID)
public final class Confluence {
    public static final String MODID = "confluence";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public Confluence(IEventBus modBus) {
        ModItems.register();
        modBus.addListener(RegisterClientReloadListenersEvent.class,
            event -> event.registerReloadListener(OpalLightIntegration.INSTANCE));
        // Registered under protocol version "1" and server-bound only, so handle runs on the
        // server with the sending player.
        modBus.addListener(RegisterPayloadHandlersEvent.class,
            event -> event.registrar("1").playToServer(WormholeToPlayerPacketC2S.TYPE, WormholeToPlayerPacketC2S::handle));
        OpalLightIntegration.register();
        // Logging out clears the integration's world state, so a running flash gives no light
        // afterwards.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> OpalLightIntegration.clearWorld());
    }

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
