/*
 * Drives the dynamic light engine through a client level built for each test. Tests add lights
 * directly, register collectors, or spawn entities holding items. Each then collects every light
 * into a map keyed by packed block position and compares a sorted text digest of it. start
 * registers two custom conditions, then loads the OpalLight mod and reloads resources once for the
 * whole class, so light data is in place before any test runs. JUnit makes a new instance per
 * test, so each test gets a fresh ClientLevel, which is also put into the Minecraft singleton.
 */
package org.zendetec.opallight.light.engine;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.VertexConsumer;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.*;
import org.zendetec.opallight.OpalLight;
import org.zendetec.opallight.light.color.OpalColor;
import org.zendetec.opallight.light.data.*;
import org.zendetec.opallight.light.render.FirstPersonLight;

class OpalLightTest {
    static final OpalColor RED = new OpalColor(1F, 0F, 0F);
    static final Vec3 AT = Vec3.ZERO;
    /**
     * Registered as test:gem so light data can name it; its item definition for a player is
     * expected at level 12 further down.
     */
    static final Item GEM = Registry.register(BuiltInRegistries.ITEM, id("gem"), new Item());
    /**
     * Stored in the Minecraft singleton too, so code that reads the client level from there sees
     * this same level.
     */
    final ClientLevel level = Minecraft.getInstance().level = new ClientLevel();

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("test", path);
    }

    @BeforeAll
    static void start() throws Exception {
        // Registered before load and reload so data files read during the reload can refer to
        // these condition ids; each factory ignores its JSON and returns a fixed test.
        LightConditions.registerItem(id("by_player"), json -> (stack, owner) -> owner instanceof Player);
        LightConditions.registerEntity(id("burning"), json -> (stack, entity) -> entity.isOnFire());
        ModLoader.load(OpalLight.class);
        ModLoader.reload();
    }

    /**
     * Runs one collection pass into a new map; keys are packed block positions, which lights()
     * decodes with BlockPos.getX.
     */
    Long2ObjectOpenHashMap<LightSource> collect() {
        var target = new Long2ObjectOpenHashMap<LightSource>();
        DynamicLights.collect(level, target);
        return target;
    }

    List<String> lights() {
        return collect().values().stream().map(light -> light.profile().color().hex() + light.lightLevel() + "@" + BlockPos.getX(light.pos())).sorted().toList();
    }

    <T extends Entity> T spawn(T entity) {
        level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void handlesLightUntilClosed() {
        // The handle keeps its light until changed or closed; updating it to level 0 makes it
        // vanish from collection without closing it.
        var handle = DynamicLights.add(level, AT, RED, 15);
        assertEquals(List.of("#FF000015@0"), lights());
        handle.update(AT, RED, 0);
        assertEquals(List.of(), lights());
        handle.close();
        assertTrue(handle.isClosed());
        // Level 16 is refused, while 15 was accepted above.
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(level, AT, RED, 16));
    }

    @Test
    void flashShowsForItsTicks() {
        // A 20-tick flash started at game time 1000 is still seen at 1019 and gone at 1020, so it
        // covers times 1000 to 1019.
        level.setGameTime(1000);
        DynamicLights.flash(level, AT, RED, 15, 20);
        level.setGameTime(1019);
        assertEquals(1, lights().size());
        level.setGameTime(1020);
        assertEquals(0, lights().size());
        // A duration of zero ticks is refused.
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.flash(level, AT, RED, 15, 0));
    }

    @Test
    void collectorsKeepTheirKeysAndShowNothingWhenFailing() throws Exception {
        var fail = new boolean[1];
        // The point is emitted before the throw, so the failing pass checks that a partial result
        // is dropped rather than shown.
        var closer = DynamicLights.registerCollector(id("points"), (collecting, sink) -> {
            sink.point(7, AT, RED, 10);
            if (fail[0]) throw new IllegalStateException("broken");
        });
        // A second collector under an id already in use is refused.
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.registerCollector(id("points"), (collecting, sink) -> {}));
        // Two passes give the same keys, so a collector's points keep their map keys between
        // collections.
        assertEquals(collect().keySet(), collect().keySet());
        fail[0] = true;
        assertEquals(List.of(), lights());
        fail[0] = false;
        // After closing, the collector adds nothing even though it no longer fails.
        closer.close();
        assertEquals(List.of(), lights());
    }

    @Test
    void lineSamplesAlongTheSegment() throws Exception {
        // A segment from the origin to x 20.5 is expected to give lights at block X 0, 6, 13 and
        // 20, listed in string order; closing the collector at the end keeps it out of later
        // tests.
        try (var closer = DynamicLights.registerCollector(id("lines"), (collecting, sink) -> sink.line(1, AT, new Vec3(20.5, 0.5, 0.5), RED, 15))) {
            assertEquals(List.of("#FF000015@0", "#FF000015@13", "#FF000015@20", "#FF000015@6"), lights());
        }
    }

    @Test
    void heldItemsLightByDataBlockOrFire() {
        // Players 0 to 3 hold the gem, a block item emitting 14, the gem and the gem; player 2 is
        // then set on fire and player 3 discarded.
        for (Item item : List.of(GEM, new BlockItem(new Block(14)), GEM, GEM)) {
            spawn(new Player(level, new GameProfile(null))).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        }
        level.players().get(2).setRemainingFireTicks(20);
        level.players().get(3).discard();
        spawn(new LivingEntity(new EntityType<>(id("zombie")), level)).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GEM));
        // Five holders give four lights; the white level-14 one matches the block's emission of
        // 14.
        assertEquals(List.of("#0000FF12@0", "#FF993315@0", "#FF993315@0", "#FFFFFF14@0"), lights());
    }

    @Test
    void entityLightsFollowTheirConditionsInTheLaterFileAndBadFilesAddNothing() {
        // Two wisps, one of them burning, are expected to give two different lights, red at level
        // 8 and yellow at level 7.
        spawn(new Entity(new EntityType<>(id("wisp")), level)).setRemainingFireTicks(20);
        spawn(new Entity(new EntityType<>(id("wisp")), level));
        assertEquals(List.of("#FF00008@0", "#FFFF007@0"), lights());
        // Level 12 matches the blue light a gem gives in the held item test.
        assertEquals(12, LightDataLoader.INSTANCE.getItemDefinition(new ItemStack(GEM), new Player(level, new GameProfile(null))).lightLevel());
    }

    @Test
    void firstPersonTintFollowsTheLightAtTheEyes() {
        // Only the green channel of the tinted white is captured, into slot 1.
        var tint = new int[3];
        VertexConsumer white = (red, green, blue, alpha) -> {
            tint[1] = green;
            return null;
        };
        // The local player stands at the origin, so its eyes at y 1.62 fall in the same block as
        // the green light at (0.5, 1.5, 0.5).
        Minecraft.getInstance().player = new LocalPlayer(level, new GameProfile(null));
        DynamicLights.add(level, new Vec3(0.5, 1.5, 0.5), new OpalColor(0F, 1F, 0F), 15);
        // One client tick runs before the render call, so tick listeners act before the tint is
        // read.
        ModLoader.tick();
        FirstPersonLight.color(type -> white).getBuffer(null).setColor(255, 255, 255, 255);
        // Full white comes out with green at 243 of 255.
        assertEquals(243, tint[1]);
    }
}
