/*
 * Yoyo holding the weapon stack it was thrown with; the stack starts empty and getWeapon returns
 * that same instance.
 */
package org.dorveza.mod.common.entity.yoyo;

import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class YoyoEntity extends Entity {
    public ItemStack weapon = ItemStack.EMPTY;

    public YoyoEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack getWeapon() {
        return weapon;
    }
}
