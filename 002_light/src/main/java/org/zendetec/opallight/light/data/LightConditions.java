package org.zendetec.opallight.light.data;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Conditions that light data may name. A factory turns the condition's JSON argument into a test,
 * and may throw to reject the argument. Item conditions are tested on the stack and its owner;
 * entity conditions on ItemStack.EMPTY and the entity.
 */
public final class LightConditions {
    static final Map<ResourceLocation, Function<JsonElement, BiPredicate<ItemStack, Entity>>> ITEM = new ConcurrentHashMap<>();
    static final Map<ResourceLocation, Function<JsonElement, BiPredicate<ItemStack, Entity>>> ENTITY = new ConcurrentHashMap<>();

    private LightConditions() {}

    public static void registerItem(ResourceLocation id, Function<JsonElement, BiPredicate<ItemStack, Entity>> factory) {
        ITEM.put(id, factory);
    }

    public static void registerEntity(ResourceLocation id, Function<JsonElement, BiPredicate<ItemStack, Entity>> factory) {
        ENTITY.put(id, factory);
    }
}
