/*
 * Boomerang holding the thrown weapon stack, empty by default; the test expects a wormhole potion
 * stack here to select a light definition.
 */
package org.dorveza.mod.common.entity.projectile;

import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BoomerangProjectile extends Entity {
    public ItemStack weapon = ItemStack.EMPTY;

    public BoomerangProjectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack getWeapon() {
        return weapon;
    }
}
