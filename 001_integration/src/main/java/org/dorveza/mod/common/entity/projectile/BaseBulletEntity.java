/*
 * Bullet whose colour id and bullet stack are plain public fields; the test sets the colour id to
 * "red" and expects that to select a light definition.
 */
package org.dorveza.mod.common.entity.projectile;

import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BaseBulletEntity extends Entity {
    public String colorID = "";
    public ItemStack bulletStack = ItemStack.EMPTY;

    public BaseBulletEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public String getColorID() {
        return colorID;
    }

    public ItemStack getBulletStack() {
        return bulletStack;
    }
}
