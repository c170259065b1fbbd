package org.zendetec.opallight.light.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zendetec.opallight.TestHost;
import org.zendetec.opallight.light.color.OpalColor;
import org.zendetec.opallight.light.data.LightConditions;
import org.zendetec.opallight.light.data.LightDataLoader;
import org.zendetec.opallight.light.render.FirstPersonLight;

class LightDataTest {
    private static final Item GEM = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("test:gem"), new Item());
    private static final Item TORCH = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("test:torch"), new BlockItem(new Block(14)));
    private static final EntityType<Entity> WISP = new EntityType<>(ResourceLocation.parse("test:wisp"));
    private final ClientLevel level = TestHost.start();

    @BeforeAll
    static void load(@TempDir Path pack) throws IOException {
        LightConditions.registerItem(ResourceLocation.parse("test:held_by_player"),
            json -> (stack, owner) -> owner instanceof Player == json.getAsBoolean());
        LightConditions.registerEntity(ResourceLocation.parse("test:burning"),
            json -> (stack, entity) -> entity.isOnFire() == json.getAsBoolean());
        TestHost.start();
        TestHost.write(pack, "opal_lights", "a", """
            {"items": {"test:gem": [{"color": "#0000FF", "light_level": 12, "conditions": {"test:held_by_player": true}}]},
             "entities": {"test:wisp": [{"color": "#00FF00", "light_level": 9}]}}""");
        TestHost.write(pack, "opal_lights", "b", """
            {"entities": {"test:wisp": [
              {"color": "#FF0000", "light_level": 8, "conditions": {"test:burning": true}},
              {"color": "#FFFF00", "light_level": 7}]}}""");
        TestHost.write(pack, "opal_lights", "c", """
            {"items": {"test:torch": [{"color": "#FF00FF", "light_level": 15, "conditions": {"test:unknown": true}}]}}""");
        TestHost.write(pack, "opal_lights", "d", """
            {"items": {"test:torch": [{"color": "#FF00FF", "light_level": 16}]}}""");
        TestHost.reload(pack);
    }

    private List<String> lights() {
        var target = new Long2ObjectOpenHashMap<LightSource>();
        DynamicLights.collect(level, target);
        return target.values().stream().map(light -> light.profile().color().hex() + " " + light.lightLevel()).sorted().toList();
    }

    private <T extends Entity> T spawn(T entity) {
        level.addFreshEntity(entity);
        return entity;
    }

    private Player player(Item held) {
        var player = spawn(new Player(level, new GameProfile(UUID.randomUUID())));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        return player;
    }

    @Test
    void laterFileWinsAndBadFilesAddNothing() {
        var wisp = new Entity(WISP, level);
        assertEquals(new OpalColor(1F, 1F, 0F), LightDataLoader.INSTANCE.getEntityDefinition(wisp).color());
        assertNull(LightDataLoader.INSTANCE.getItemDefinition(new ItemStack(TORCH), null));
    }

    @Test
    void entityLightsFollowTheirConditions() {
        spawn(new Entity(WISP, level));
        spawn(new Entity(WISP, level)).setRemainingFireTicks(20);
        assertEquals(List.of("#FF0000 8", "#FFFF00 7"), lights());
    }

    @Test
    void heldItemsLightByDataBlockOrFire() {
        player(GEM);
        spawn(new LivingEntity(new EntityType<>(ResourceLocation.parse("test:zombie")), level)).setItemInHand(InteractionHand.OFF_HAND, new ItemStack(GEM));
        player(TORCH);
        assertEquals(List.of("#0000FF 12", "#FFFFFF 14"), lights());
        player(GEM).setRemainingFireTicks(20);
        assertEquals(List.of("#0000FF 12", "#FF9933 15", "#FF9933 15", "#FFFFFF 14"), lights());
    }

    @Test
    void noItemLightForOwnersGoneElsewhereOrSpectating() throws Exception {
        player(TORCH).discard();
        player(TORCH).setSpectator(true);
        var elsewhere = new Player(new ClientLevel(), new GameProfile(UUID.randomUUID()));
        try (var closer = DynamicLights.registerCollector(ResourceLocation.parse("test:items"), (collecting, sink) -> {
            sink.item(1, new Vec3(0, 0, 0), new ItemStack(TORCH), elsewhere);
            sink.item(2, new Vec3(0, 0, 0), new ItemStack(TORCH), null);
        })) {
            assertEquals(List.of("#FFFFFF 14"), lights());
        }
    }

    @Test
    void firstPersonTintFollowsTheLightAtTheEyes() {
        var white = new int[3];
        MultiBufferSource source = type -> (VertexConsumer) (red, green, blue, alpha) -> {
            white[0] = red;
            white[1] = green;
            white[2] = blue;
            return null;
        };
        Minecraft.getInstance().player = new LocalPlayer(level, new GameProfile(UUID.randomUUID()));
        TestHost.tick();
        assertSame(source, FirstPersonLight.color(source));
        var light = DynamicLights.add(level, new Vec3(0.5, 1.5, 0.5), new OpalColor(0F, 1F, 0F), 15);
        TestHost.tick();
        FirstPersonLight.color(source).getBuffer(null).setColor(255, 255, 255, 255);
        assertEquals(0, white[0]);
        assertTrue(white[1] > 200);
        assertEquals(0, white[2]);
        light.close();
    }

}
