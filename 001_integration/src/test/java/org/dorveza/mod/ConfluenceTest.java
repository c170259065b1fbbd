/*
 * Runs both mods in one client world and checks the lights they give by sampling LightColorCache,
 * plus the wormhole click path. Each test gets a fresh level and player, but loaded data, the
 * colour cache and CompatibilityHandler are static and shared across tests.
 */
package org.dorveza.mod;

import static org.dorveza.mod.integration.opallight.OpalLightIntegration.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.*;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.dorveza.mod.client.handler.CompatibilityHandler;
import org.dorveza.mod.common.entity.animal.Fairy;
import org.dorveza.mod.common.entity.boss.PrimeEnderDragon;
import org.dorveza.mod.common.entity.fishing.CurioFishingHook;
import org.dorveza.mod.common.entity.projectile.*;
import org.dorveza.mod.common.entity.projectile.bomb.BaseBombEntity;
import org.dorveza.mod.common.entity.projectile.mana.BaseManaStaffProjectileEntity;
import org.dorveza.mod.common.entity.projectile.sword.PhasebladeProjectile;
import org.dorveza.mod.common.init.*;
import org.dorveza.mod.common.summoner.attachmentEntity.AttachmentEntity;
import org.dorveza.mod.common.summoner.register.SummonerAttachmentTypes;
import org.dorveza.mod.integration.ftbchunks.FTBChunksHelper;
import org.junit.jupiter.api.*;
import org.zendetec.opallight.OpalLight;
import org.zendetec.opallight.light.data.LightDataLoader;
import org.zendetec.opallight.light.engine.LightColorCache;

class ConfluenceTest {
    /**
     * Assigned into the Minecraft instance as well, since the light code reads
     * Minecraft.getInstance().level on each client tick.
     */
    final ClientLevel level = Minecraft.getInstance().level = new ClientLevel();
    final LocalPlayer player = Minecraft.getInstance().player = new LocalPlayer(level, new GameProfile(UUID.randomUUID()));

    ConfluenceTest() {
        // Adds the player so level entity scans, such as isThrown and the light collector, see it.
        level.addFreshEntity(player);
    }

    @BeforeAll
    static void start() throws Exception {
        // Both mods load once for the whole class, OpalLight first, then a reload; every test
        // relies on the data this makes available.
        ModLoader.load(OpalLight.class, Confluence.class);
        ModLoader.reload();
    }

    static <T extends Entity> EntityType<T> type(String path) {
        return new EntityType<>(ResourceLocation.parse("test:" + path));
    }

    /**
     * Samples the centre of block (x, 0, 0) when x ends in .5, where a light placed in that block
     * has distance zero.
     */
    static long at(double x) {
        ModLoader.tick();
        return LightColorCache.INSTANCE.sample(x, 0.5, 0.5);
    }

    @Test
    void shippedAndLaterEffectsLoadPastABadFile() {
        // The expected colours show both effects loaded despite the bad file the test name refers
        // to.
        flash(GUN_MUZZLE, new Vec3(100, 0, 0), 20);
        flash(EXPLOSION, new Vec3(200, 0, 0), 20);
        assertEquals(List.of(0xFFCCA866L, 0xFF0000FFL), List.of(at(100.5), at(200.5)));
    }

    @Test
    void shineWinsOverGlowingBelowTheEyes() {
        var glowing = new LivingEntity(type("glowing"), level);
        glowing.setPos(50, -1.32, 0);
        player.setPos(0, -1.32, 0);
        List.of(player, glowing).forEach(entity -> entity.addEffect(MobEffects.GLOWING));
        player.addEffect(ModEffects.SHINE);
        level.addFreshEntity(glowing);
        // The player, with Shine and Glowing, must not show the colour the glowing-only entity
        // gets.
        assertEquals(List.of(0xFFCCC39AL, 0xFF888888L), List.of(at(0.5), at(50.5)));
    }

    @Test
    void summonerAttachmentsGlowWhileShown() {
        var shown = player.getData(SummonerAttachmentTypes.ENTITY_DATA).getRenderCache();
        // Adding to the live render cache lights x 20 at the next update; clearing it removes the
        // light.
        shown.add(new AttachmentEntity(new ResourceKey<>(EXPLOSION), new Vec3(20, 0, 0)));
        assertEquals(0xFF0000FFL, at(20.5));
        shown.clear();
        assertEquals(0L, at(20.5));
    }

    @Test
    void dragonLaserLightsItsRange() {
        var dragon = new PrimeEnderDragon(type("dragon"), level);
        dragon.laserOrigin = new Vec3(60.5, 0.5, 0.5);
        dragon.setViewVector(new Vec3(1, 0, 0));
        level.addFreshEntity(dragon);
        dragon.laserRange = 10;
        // Pointing along +x from x 60.5 with range 10, the laser is expected to light x 80.5.
        assertEquals(0xFF401555L, at(80.5));
    }

    @Test
    void flashesFadeAndEndWithTheirLevelOrOnLoggingOut() {
        level.setGameTime(100);
        flash(EXPLOSION, Vec3.ZERO, 20);
        level.setGameTime(110);
        // Ten ticks after it began, the flash is expected dimmer than the 0xFF0000FF the same
        // effect gives when fresh.
        assertEquals(0xFF000088L, at(0.5));
        // A flash started while there is no level, and the earlier one, must leave nothing lit
        // once the level is back.
        Minecraft.getInstance().level = null;
        flash(EXPLOSION, Vec3.ZERO, 20);
        Minecraft.getInstance().level = level;
        assertEquals(0L, at(0.5));
        flash(EXPLOSION, Vec3.ZERO, 20);
        // Logging out must end a running flash as well.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(0L, at(0.5));
    }

    @Test
    void conditionsTestTheirEntitiesAndItems() {
        var boomerang = new BoomerangProjectile(type("thing"), level);
        var bullet = new BaseBulletEntity(type("thing"), level);
        var staff = new BaseManaStaffProjectileEntity(type("thing"), level);
        var fairy = new Fairy(type("thing"), level);
        var hook = new CurioFishingHook(type("thing"), level);
        var pillar = new HillLavaPillarProjectile(type("thing"), level);
        var bomb = new BaseBombEntity(type("thing"), level);
        var entities = List.of(boomerang, bullet, staff, fairy, hook, pillar, bomb);
        // With default field values none of these entities match a light entry.
        assertTrue(entities.stream().map(LightDataLoader.INSTANCE::getEntityDefinition).allMatch(Objects::isNull));
        boomerang.weapon = new ItemStack(ModItems.WORMHOLE_POTION);
        bullet.colorID = "red";
        staff.variant = BaseManaStaffProjectileEntity.Variant.RUBY;
        fairy.variant = Fairy.Variant.PINK;
        hook.variant = CurioFishingHook.Variant.LAVA;
        pillar.active = true;
        bomb.emitter = pillar;
        // Each changed field selects its own entry: boomerang level 1 through bomb level 7, in
        // list order.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), entities.stream().map(entity -> LightDataLoader.INSTANCE.getEntityDefinition(entity).lightLevel()).toList());

        var blade = new ItemStack(BuiltInRegistries.ITEM.get(Confluence.asResource("blue_phaseblade")));
        // The held blade gives light until a projectile with that stack, owned by the player, is
        // in the level.
        assertNotNull(LightDataLoader.INSTANCE.getItemDefinition(blade, player));
        var thrown = new PhasebladeProjectile(type("thing"), level);
        thrown.item = blade;
        thrown.owner = player;
        level.addFreshEntity(thrown);
        level.setGameTime(1);
        assertNull(LightDataLoader.INSTANCE.getItemDefinition(blade, player));
    }

    @Test
    void leftClickOnAnotherPlayerUsesAWormholePotionToGoThere() {
        var target = new Player(level, new GameProfile(UUID.randomUUID()));
        target.setPos(100, 64, 100);
        level.addFreshEntity(target);
        var potion = new ItemStack(ModItems.WORMHOLE_POTION);
        player.getInventory().items.add(potion);
        var screen = new BaseScreen();
        // None of these four clicks may do anything: right button, the player's own UUID, a
        // non-screen object, and the switch off.
        FTBChunksHelper.onMouseClicked(screen, MouseButton.RIGHT, target.getUUID());
        FTBChunksHelper.onMouseClicked(screen, MouseButton.LEFT, player.getUUID());
        FTBChunksHelper.onMouseClicked(new Object(), MouseButton.LEFT, target.getUUID());
        CompatibilityHandler.setFtbChunksWormholePotion(false);
        FTBChunksHelper.onMouseClicked(screen, MouseButton.LEFT, target.getUUID());
        // Restored at once, since CompatibilityHandler is static and would leak into other tests.
        CompatibilityHandler.setFtbChunksWormholePotion(true);
        assertEquals(List.of(false, 1), List.of(screen.isClosed(), potion.getCount()));
        // A valid left click closes the screen, spends the potion and moves the player to x 100.
        FTBChunksHelper.onMouseClicked(screen, MouseButton.LEFT, target.getUUID());
        assertEquals(List.of(true, 0, 100.0), List.of(screen.isClosed(), potion.getCount(), player.getX()));
        player.setPos(0, 0, 0);
        // With no potion left the click must not move the player.
        FTBChunksHelper.onMouseClicked(screen, MouseButton.LEFT, target.getUUID());
        assertEquals(0.0, player.getX());
    }
}
