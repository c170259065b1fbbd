/*
 * Client asks the server to move the sender to another player by UUID, paying one wormhole potion.
 */
package org.dorveza.mod.network.c2s;

import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.dorveza.mod.Confluence;
import org.dorveza.mod.common.init.ModItems;

public record WormholeToPlayerPacketC2S(UUID uuid, ByMod byMod) implements CustomPacketPayload {
    public static final Type<WormholeToPlayerPacketC2S> TYPE = new Type<>(Confluence.asResource("wormhole_to_player"));

    @Override
    public Type<WormholeToPlayerPacketC2S> type() {
        return TYPE;
    }

    /**
     * Does nothing if the UUID names no player in the sender's level or the main inventory holds
     * no wormhole potion; otherwise shrinks the first potion stack by one and teleports the sender
     * to the target's coordinates. byMod is not read here.
     */
    public static void handle(WormholeToPlayerPacketC2S packet, IPayloadContext context) {
        Player sender = context.player();
        Player target = sender.level().getPlayerByUUID(packet.uuid());
        if (target == null) return;
        for (ItemStack stack : sender.getInventory().items) {
            if (stack.is(ModItems.WORMHOLE_POTION)) {
                stack.shrink(1);
                sender.teleportTo(target.getX(), target.getY(), target.getZ());
                return;
            }
        }
    }

    public enum ByMod { FTB_CHUNKS }
}
