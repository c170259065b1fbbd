/*
 * Named condition factories for item and for entity lights; each turns a condition's JSON value
 * into a test on a stack and entity. LightDataLoader resolves ids while reading data, so
 * registration must precede the reload; re-registering an id replaces its factory.
 */
package org.zendetec.opallight.light.data;

import com.google.gson.JsonElement;

import java.util.*;
import java.util.function.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class LightConditions {
    static final Map<ResourceLocation, Function<JsonElement, BiPredicate<ItemStack, Entity>>> ITEM = new HashMap<>();
    static final Map<ResourceLocation, Function<JsonElement, BiPredicate<ItemStack, Entity>>> ENTITY = new HashMap<>();

    private LightConditions() {}

    public static void registerItem(ResourceLocation id, Function<JsonElement, BiPredicate<ItemStack, Entity>> factory) {
        ITEM.put(id, factory);
    }

    public static void registerEntity(ResourceLocation id, Function<JsonElement, BiPredicate<ItemStack, Entity>> factory) {
        ENTITY.put(id, factory);
    }
}
