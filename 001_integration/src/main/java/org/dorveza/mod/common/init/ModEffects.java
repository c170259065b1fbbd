/*
 * Shine effect as a direct holder; the test expects it to outrank Glowing.
 */
package org.dorveza.mod.common.init;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

public final class ModEffects {
    public static final Holder<MobEffect> SHINE = Holder.direct(new MobEffect());

    private ModEffects() {}
}
