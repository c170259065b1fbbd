/*
 * Thrown phaseblade carrying its item stack and owner; BasePhasebladeItem.isThrown finds it by
 * owner identity and the item's phase colour.
 */
package org.dorveza.mod.common.entity.projectile.sword;

import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PhasebladeProjectile extends Entity {
    public ItemStack item = ItemStack.EMPTY;
    public Entity owner;

    public PhasebladeProjectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack getItem() {
        return item;
    }

    public Entity getOwner() {
        return owner;
    }
}
