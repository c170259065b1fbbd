/*
 * Staff projectile with a gem variant, amethyst by default, that light conditions can test.
 */
package org.dorveza.mod.common.entity.projectile.mana;

import java.util.*;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class BaseManaStaffProjectileEntity extends Entity {
    public Variant variant = Variant.AMETHYST;

    public BaseManaStaffProjectileEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Variant getVariant() {
        return variant;
    }

    public enum Variant {
        AMETHYST, RUBY, DIAMOND;

        public static final List<Variant> VALUES = List.of(values());

        /**
         * Locale.ROOT keeps the result fixed, so DIAMOND gives "diamond" even under a Turkish
         * default locale.
         */
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
