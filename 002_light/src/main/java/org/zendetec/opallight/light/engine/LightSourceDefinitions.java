/*
 * Turns data definitions into colour profiles and picks one light per held item; block lights are
 * white and fire a fixed orange.
 */
package org.zendetec.opallight.light.engine;

import it.unimi.dsi.fastutil.objects.ObjectIntPair;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.*;

import org.jetbrains.annotations.Nullable;
import org.zendetec.opallight.light.color.OpalColor;
import org.zendetec.opallight.light.data.*;

public final class LightSourceDefinitions {
    private static final LightProfile BLOCK = new LightProfile(new OpalColor(1F, 1F, 1F), null);
    private static final LightProfile FIRE = new LightProfile(new OpalColor(1F, 0.6F, 0.2F), null);

    private LightSourceDefinitions() {}

    public static LightProfile profile(DynamicLightDefinition definition) {
        // An absent cycle becomes null, which the colour cache reads as a fixed colour.
        return new LightProfile(definition.color(), definition.cycle().orElse(null));
    }

    /** The brightest of the item's data light, its block's emission and, for a burning owner, fire. */
    @Nullable
    public static ObjectIntPair<LightProfile> itemWithEmissive(
        ClientLevel level,
        BlockPos pos,
        ItemStack stack,
        @Nullable Entity owner,
        boolean onFire
    ) {
        ObjectIntPair<LightProfile> light = null;
        var definition = LightDataLoader.INSTANCE.getItemDefinition(stack, owner);
        if (definition != null) light = brighter(light, profile(definition), definition.lightLevel());
        if (stack.getItem() instanceof BlockItem block) {
            light = brighter(light, BLOCK, block.getBlock().defaultBlockState().getLightEmission(level, pos));
        }
        if (onFire) light = brighter(light, FIRE, 15);
        // Null when every candidate is 0.
        return light;
    }

    private static ObjectIntPair<LightProfile> brighter(ObjectIntPair<LightProfile> light, LightProfile profile, int level) {
        // A candidate replaces the current one only if it is above 0 and strictly brighter, so
        // ties keep the earlier: data before block, both before fire. Example: data 12 and a block
        // emitting 14 give the white block light at 14; on fire it becomes fire at 15.
        return level > 0 && (light == null || level > light.rightInt()) ? ObjectIntPair.of(profile, level) : light;
    }
}
