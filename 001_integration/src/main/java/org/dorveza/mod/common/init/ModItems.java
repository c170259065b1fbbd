/*
 * Creates the mod's items and registers them under confluence ids: the wormhole potion, then one
 * phaseblade per PhaseColor.
 */
package org.dorveza.mod.common.init;

import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

import org.dorveza.mod.Confluence;
import org.dorveza.mod.common.item.sword.BasePhasebladeItem;

public final class ModItems {
    public static final Item WORMHOLE_POTION = new Item();

    private ModItems() {}

    public static void register() {
        Registry.register(BuiltInRegistries.ITEM, Confluence.asResource("wormhole_potion"), WORMHOLE_POTION);
        // One new item per colour, named from the lower-cased constant, so BLUE becomes
        // confluence:blue_phaseblade.
        for (var color : BasePhasebladeItem.PhaseColor.values()) {
            Registry.register(BuiltInRegistries.ITEM, Confluence.asResource(color.name().toLowerCase(Locale.ROOT) + "_phaseblade"), new BasePhasebladeItem(color));
        }
    }
}
