/*
 * Living entity with a colour variant, blue by default; the test expects the pink variant to
 * select a light definition.
 */
package org.dorveza.mod.common.entity.animal;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class Fairy extends LivingEntity {
    public Variant variant = Variant.BLUE;

    public Fairy(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Variant getVariant() {
        return variant;
    }

    public enum Variant { BLUE, GREEN, PINK }
}
