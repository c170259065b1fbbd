package org.zendetec.opallight.light.engine;

import it.unimi.dsi.fastutil.objects.ObjectIntPair;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.zendetec.opallight.light.color.OpalColor;
import org.zendetec.opallight.light.data.DynamicLightDefinition;
import org.zendetec.opallight.light.data.LightDataLoader;
import org.zendetec.opallight.light.data.LightProfile;

public final class LightSourceDefinitions {
    /** A block's emission carries no colour of its own. */
    private static final LightProfile BLOCK = new LightProfile(new OpalColor(1F, 1F, 1F), null);
    private static final LightProfile FIRE = new LightProfile(new OpalColor(1F, 0.6F, 0.2F), null);
    private static final int FIRE_LEVEL = 15;

    private LightSourceDefinitions() {}

    public static LightProfile profile(DynamicLightDefinition definition) {
        return new LightProfile(definition.color(), definition.cycle().orElse(null));
    }

    /**
     * The brightest of the item's data light, the light its block emits, and fire light for a
     * burning owner; on a tie the earlier one wins. Null when none of them gives light.
     */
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
        if (onFire) light = brighter(light, FIRE, FIRE_LEVEL);
        return light;
    }

    @Nullable
    private static ObjectIntPair<LightProfile> brighter(@Nullable ObjectIntPair<LightProfile> light, LightProfile profile, int level) {
        return level > 0 && (light == null || level > light.rightInt()) ? ObjectIntPair.of(profile, level) : light;
    }
}
