/*
 * Phaseblade item of one colour, plus a check for whether its owner has a same-coloured blade in
 * flight.
 */
package org.dorveza.mod.common.item.sword;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;

import org.dorveza.mod.common.entity.projectile.sword.PhasebladeProjectile;

public class BasePhasebladeItem extends Item {
    private final PhaseColor color;

    public BasePhasebladeItem(PhaseColor color) {
        this.color = color;
    }

    public PhaseColor color() {
        return color;
    }

    /**
     * False for any other item; otherwise scans all entities in the player's level for a live
     * projectile owned by this same player with a blade of equal colour, so any blue blade counts
     * as thrown while one is out.
     */
    public static boolean isThrown(Player player, ItemStack stack) {
        if (!(stack.getItem() instanceof BasePhasebladeItem blade)) return false;
        for (Entity entity : player.level().getAllEntities()) {
            if (entity instanceof PhasebladeProjectile projectile && !projectile.isRemoved() && projectile.getOwner() == player
                && projectile.getItem().getItem() instanceof BasePhasebladeItem thrown && thrown.color() == blade.color()) {
                return true;
            }
        }
        return false;
    }

    public enum PhaseColor { BLUE, GREEN, PURPLE, RED, WHITE, YELLOW }
}
