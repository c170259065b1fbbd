/*
 * Fishing hook with a variant, basic by default; the test expects the lava variant to select a
 * light definition.
 */
package org.dorveza.mod.common.entity.fishing;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class CurioFishingHook extends Entity {
    public Variant variant = Variant.BASIC;

    public CurioFishingHook(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Variant getVariant() {
        return variant;
    }

    public enum Variant { BASIC, GLOWING, LAVA }
}
