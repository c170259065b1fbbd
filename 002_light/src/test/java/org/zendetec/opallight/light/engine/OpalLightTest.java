package org.zendetec.opallight.light.engine;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zendetec.opallight.OpalLight;
import org.zendetec.opallight.light.color.OpalColor;
import org.zendetec.opallight.light.data.LightConditions;
import org.zendetec.opallight.light.render.FirstPersonLight;

class OpalLightTest {
    static final OpalColor RED = new OpalColor(1F, 0F, 0F);
    static final Vec3 AT = new Vec3(0.5, 0.5, 0.5);
    static final Item GEM = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("test:gem"), new Item());
    static final Item TORCH = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("test:torch"), new BlockItem(new Block(14)));
    static final EntityType<Entity> WISP = new EntityType<>(ResourceLocation.parse("test:wisp"));
    final ClientLevel level = Minecraft.getInstance().level = new ClientLevel();

    @BeforeAll
    static void start(@TempDir Path pack) throws Exception {
        LightConditions.registerItem(ResourceLocation.parse("test:by_player"), json -> (stack, owner) -> owner instanceof Player == json.getAsBoolean());
        LightConditions.registerEntity(ResourceLocation.parse("test:burning"), json -> (stack, entity) -> entity.isOnFire() == json.getAsBoolean());
        ModLoader.load(OpalLight.class);
        Files.createDirectories(pack.resolve("assets/test/opal_lights"));
        String[] files = {
            "{'items': {'test:gem': [{'color': '#0000FF', 'light_level': 12, 'conditions': {'test:by_player': true}}]}, 'entities': {'test:wisp': [{'color': '#00FF00', 'light_level': 9}]}}",
            "{'entities': {'test:wisp': [{'color': '#FF0000', 'light_level': 8, 'conditions': {'test:burning': true}}, {'color': '#FFFF00', 'light_level': 7}]}}",
            "{'items': {'test:torch': [{'color': '#FF00FF', 'light_level': 15, 'conditions': {'test:unknown': true}}]}}",
            "{'items': {'test:torch': [{'color': '#FF00FF', 'light_level': 16}]}}"};
        for (int i = 0; i < files.length; i++) Files.writeString(pack.resolve("assets/test/opal_lights/" + i + ".json"), files[i].replace('\'', '"'));
        ModLoader.reload(pack);
    }

    long sample(double x) {
        ModLoader.tick();
        return LightColorCache.INSTANCE.sample(x, 0.5, 0.5);
    }

    List<String> lights() {
        var target = new Long2ObjectOpenHashMap<LightSource>();
        DynamicLights.collect(level, target);
        return target.values().stream().map(light -> light.profile().color().hex() + " " + light.lightLevel() + " x" + BlockPos.getX(light.pos())).sorted().toList();
    }

    <T extends Entity> T spawn(T entity) {
        level.addFreshEntity(entity);
        return entity;
    }

    Player holding(Item item) {
        var player = spawn(new Player(level, new GameProfile(UUID.randomUUID())));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return player;
    }

    @Test
    void handleLightsUntilClosed() {
        var handle = DynamicLights.add(level, AT, RED, 15);
        assertEquals(0xFFFF0000L, sample(0.5));
        handle.update(new Vec3(100.5, 0.5, 0.5), RED, 15);
        assertEquals(List.of(0L, 0xFFFF0000L), List.of(sample(0.5), sample(100.5)));
        handle.update(AT, RED, 0);
        assertEquals(0L, sample(0.5));
        handle.close();
        assertTrue(handle.isClosed());
        assertThrows(IllegalStateException.class, () -> handle.update(AT, RED, 15));
        assertTrue(LightColorCache.INSTANCE.isEmpty());
    }

    @Test
    void badLightsAreRejected() {
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(null, AT, RED, 15));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(level, new Vec3(Double.NaN, 0, 0), RED, 15));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(level, AT, new OpalColor(1.5F, 0F, 0F), 15));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(level, AT, RED, 16));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.flash(level, AT, RED, 15, 0));
        assertEquals(List.of(), lights());
    }

    @Test
    void flashShowsForItsTicksOnlyAndLevelChangeClosesLights() {
        level.setGameTime(1000);
        var flash = DynamicLights.flash(level, AT, RED, 15, 20);
        var handle = DynamicLights.add(level, AT, RED, 15);
        level.setGameTime(1019);
        assertEquals(List.of("#FF0000 15 x0", "#FF0000 15 x0"), lights());
        level.setGameTime(1020);
        assertEquals(List.of("#FF0000 15 x0"), lights());
        assertTrue(flash.isClosed());
        Minecraft.getInstance().level = new ClientLevel();
        ModLoader.tick();
        assertTrue(handle.isClosed());
    }

    @Test
    void collectorsKeepTheirKeysUntilClosed() throws Exception {
        var id = ResourceLocation.parse("test:points");
        var closer = DynamicLights.registerCollector(id, (collecting, sink) -> sink.point(7, AT, RED, 10));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.registerCollector(id, (collecting, sink) -> {}));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.registerCollector(ResourceLocation.parse("test:null"), null));
        var first = new Long2ObjectOpenHashMap<LightSource>();
        DynamicLights.collect(level, first);
        var second = new Long2ObjectOpenHashMap<LightSource>();
        DynamicLights.collect(level, second);
        assertEquals(first.keySet(), second.keySet());
        closer.close();
        assertEquals(List.of(), lights());
    }

    @Test
    void failingCollectorShowsNothingThatPass() throws Exception {
        var fail = new boolean[] {true};
        try (var closer = DynamicLights.registerCollector(ResourceLocation.parse("test:failing"), (collecting, sink) -> {
            sink.point(1, AT, RED, 10);
            if (fail[0]) throw new IllegalStateException("broken");
        })) {
            assertEquals(List.of(), lights());
            fail[0] = false;
            assertEquals(List.of("#FF0000 10 x0"), lights());
        }
    }

    @Test
    void lineSamplesHalfTheLevelApartWithoutRepeatingBlocks() throws Exception {
        try (var closer = DynamicLights.registerCollector(ResourceLocation.parse("test:lines"), (collecting, sink) -> {
            sink.line(1, AT, new Vec3(20.5, 0.5, 0.5), RED, 15);
            sink.line(2, new Vec3(30.1, 0.5, 0.5), new Vec3(30.9, 0.5, 0.5), RED, 1);
        })) {
            assertEquals(List.of("#FF0000 1 x30", "#FF0000 15 x0", "#FF0000 15 x13", "#FF0000 15 x20", "#FF0000 15 x7"), lights());
        }
    }

    @Test
    void heldItemsLightByDataBlockOrFire() throws Exception {
        holding(GEM);
        spawn(new LivingEntity(new EntityType<>(ResourceLocation.parse("test:zombie")), level)).setItemInHand(InteractionHand.OFF_HAND, new ItemStack(GEM));
        holding(TORCH);
        holding(TORCH).discard();
        holding(TORCH).setSpectator(true);
        assertEquals(List.of("#0000FF 12 x0", "#FFFFFF 14 x0"), lights());
        holding(GEM).setRemainingFireTicks(20);
        var elsewhere = new Player(new ClientLevel(), new GameProfile(UUID.randomUUID()));
        try (var closer = DynamicLights.registerCollector(ResourceLocation.parse("test:items"), (collecting, sink) -> {
            sink.item(1, new Vec3(5, 0, 0), new ItemStack(TORCH), elsewhere);
            sink.item(2, new Vec3(6, 0, 0), new ItemStack(TORCH), null);
        })) {
            assertEquals(List.of("#0000FF 12 x0", "#FF9933 15 x0", "#FF9933 15 x0", "#FFFFFF 14 x0", "#FFFFFF 14 x6"), lights());
        }
    }

    @Test
    void entityLightsComeFromTheLaterFileWhoseConditionsHold() {
        spawn(new Entity(WISP, level));
        spawn(new Entity(WISP, level)).setRemainingFireTicks(20);
        assertEquals(List.of("#FF0000 8 x0", "#FFFF00 7 x0"), lights());
    }

    @Test
    void firstPersonTintFollowsTheLightAtTheEyes() {
        var color = new int[3];
        MultiBufferSource source = type -> (VertexConsumer) (red, green, blue, alpha) -> {
            color[0] = red;
            color[1] = green;
            color[2] = blue;
            return null;
        };
        Minecraft.getInstance().player = new LocalPlayer(level, new GameProfile(UUID.randomUUID()));
        ModLoader.tick();
        assertSame(source, FirstPersonLight.color(source));
        DynamicLights.add(level, new Vec3(0.5, 1.5, 0.5), new OpalColor(0F, 1F, 0F), 15);
        ModLoader.tick();
        FirstPersonLight.color(source).getBuffer(null).setColor(255, 255, 255, 255);
        assertArrayEquals(new int[] {0, 243, 0}, color);
    }
}
