/*
 * Client-side click hook: when the wormhole compatibility check passes and a local player exists,
 * a left click on a BaseScreen asks the server to teleport to the clicked player, then closes the
 * screen.
 */
package org.dorveza.mod.integration.ftbchunks;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

import org.dorveza.mod.client.handler.CompatibilityHandler;
import org.dorveza.mod.network.c2s.WormholeToPlayerPacketC2S;

public class FTBChunksHelper {

    public static void onMouseClicked(Object screen, Object button, UUID uuid) {
        if (CompatibilityHandler.isFtbChunksWormholePotion() && Minecraft.getInstance().player != null) {
            // Clicking the local player's own entry does nothing, so no teleport-to-self request
            // is sent.
            if (!uuid.equals(Minecraft.getInstance().player.getGameProfile().getId())) {
                if (screen instanceof BaseScreen baseScreen) {
                    // Screen and button arrive as Object, so anything that is not a BaseScreen
                    // with a left MouseButton is ignored.
                    if (button instanceof MouseButton mouseButton && mouseButton.isLeft()) {
                        PacketDistributor.sendToServer(new WormholeToPlayerPacketC2S(uuid, WormholeToPlayerPacketC2S.ByMod.FTB_CHUNKS));
                        baseScreen.closeGui(false);
                    }
                }
            }
        }
    }

}
