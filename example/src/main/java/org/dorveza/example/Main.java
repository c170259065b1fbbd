/*
 * Runs the OpalLight and Confluence mods together outside the game as a demo. It loads both and
 * reloads resources with the pack folder given as the first argument. It then builds a client
 * level with the local player, a second player and a pink fairy, and runs three ticks. Each tick
 * prints the light color sampled at each entity and the first-person tint of white, and tick 1
 * also fires an explosion flash at the fairy. It ends by clicking the second player on an FTB
 * Chunks map screen and printing the local player's position and potion count.
 */
package org.dorveza.example;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.nio.file.Path;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

import org.dorveza.mod.Confluence;
import org.dorveza.mod.common.entity.animal.Fairy;
import org.dorveza.mod.common.init.*;
import org.dorveza.mod.integration.ftbchunks.FTBChunksHelper;
import org.dorveza.mod.integration.opallight.OpalLightIntegration;
import org.zendetec.opallight.OpalLight;
import org.zendetec.opallight.light.engine.LightColorCache;
import org.zendetec.opallight.light.render.FirstPersonLight;

public final class Main {
    public static void main(String[] args) throws Exception {
        ModLoader.load(OpalLight.class, Confluence.class);
        // args[0] must name a folder whose assets are read after the mods' own, so its files
        // override theirs; running without an argument throws.
        ModLoader.reload(Path.of(args[0]));
        var level = Minecraft.getInstance().level = new ClientLevel();
        var player = Minecraft.getInstance().player = new LocalPlayer(level, new GameProfile(UUID.randomUUID()));
        player.addEffect(ModEffects.SHINE);
        // Looked up by id; if the id is not registered, the stack holds no item and counts as
        // empty.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(Confluence.asResource("blue_phaseblade"))));
        // Three potions go into the first inventory slot, which the last line reads back with
        // get(0).
        player.getInventory().items.add(new ItemStack(ModItems.WORMHOLE_POTION, 3));
        var other = new Player(level, new GameProfile(UUID.randomUUID()));
        other.setPos(100, 64, -40);
        var fairy = new Fairy(new EntityType<>(Confluence.asResource("fairy")), level);
        fairy.variant = Fairy.Variant.PINK;
        fairy.setPos(20, 0, 0);
        // The local player is added to the level as well, since the loop below reads entities from
        // the level.
        for (Entity entity : List.of(player, other, fairy)) level.addFreshEntity(entity);
        // Prints the color it is handed instead of drawing, so each tick shows how white is
        // tinted.
        VertexConsumer white = (red, green, blue, alpha) -> {
            System.out.printf("  tint of white in first person: %d %d %d%n", red, green, blue);
            return null;
        };
        for (long tick = 0; tick < 3; tick++) {
            // Game time is set before the flash and the tick so both use the current tick.
            level.setGameTime(tick);
            if (tick == 1) OpalLightIntegration.flash(OpalLightIntegration.EXPLOSION, fairy.position(), 2);
            ModLoader.tick();
            System.out.println("tick " + tick);
            for (Entity entity : level.entitiesForRendering()) {
                // Sampled 0.3 below eye height; the low 24 bits are the RGB color, printed as six
                // hex digits.
                long color = LightColorCache.INSTANCE.sample(entity.getX(), entity.getEyeY() - 0.3D, entity.getZ());
                System.out.printf("  light at %s: #%06X%n", EntityType.getKey(entity.getType()), color & 0xFFFFFF);
            }
            FirstPersonLight.color(type -> white).getBuffer(null).setColor(255, 255, 255, 255);
        }
        // Clicks the other player on a map screen; the next line prints the local player's
        // position and potion count after that click.
        FTBChunksHelper.onMouseClicked(new BaseScreen(), MouseButton.LEFT, other.getUUID());
        System.out.println("after a click on the other player on the map: at " + player.getX() + " " + player.getY() + " " + player.getZ()
            + ", wormhole potions left: " + player.getInventory().items.get(0).getCount());
    }
}
