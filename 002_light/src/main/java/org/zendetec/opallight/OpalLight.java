/*
 * Client side of the light mod: loads light data on resource reload, registers a collector that
 * reports every rendered entity and its held items as light candidates, and rebuilds
 * LightColorCache after each client tick from the current level, or clears it when there is none.
 */
package org.zendetec.opallight;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.*;
import org.zendetec.opallight.light.data.LightDataLoader;
import org.zendetec.opallight.light.engine.*;

@Mod(OpalLight.MODID)
public final class OpalLight {
    public static final String MODID = "opallight";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public OpalLight(IEventBus modBus) {
        modBus.addListener(RegisterClientReloadListenersEvent.class,
            event -> event.registerReloadListener(LightDataLoader.INSTANCE));
        DynamicLights.registerCollector(ResourceLocation.fromNamespaceAndPath(MODID, "entities"), OpalLight::collect);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class,
            event -> LightColorCache.INSTANCE.update(Minecraft.getInstance().level));
    }

    private static void collect(ClientLevel level, DynamicLights.Sink sink) {
        for (Entity entity : level.entitiesForRendering()) {
            // Two low bits are freed per entity: 0 for the entity itself, 1 plus the hand ordinal
            // for held items, so entity 5 yields 20, 21 and 22.
            long id = (long) entity.getId() << 2;
            sink.entity(id, entity.position(), entity);
            if (entity instanceof LivingEntity living) {
                for (InteractionHand hand : InteractionHand.values()) {
                    // + binds tighter than |, so this is id | (1 + ordinal).
                    sink.item(id | 1 + hand.ordinal(), entity.position(), living.getItemInHand(hand), living);
                }
            }
        }
    }
}
