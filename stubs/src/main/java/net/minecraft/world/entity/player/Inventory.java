// Stand-in for Minecraft's player inventory.
package net.minecraft.world.entity.player;

import java.util.*;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /**
     * Starts empty and grows, unlike Minecraft's fixed 36 slots.
     */
    public final List<ItemStack> items = new ArrayList<>();
}
