// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

/**
 * Types with the same id are equal here; Minecraft's are single registered instances.
 */
public record EntityType<T extends Entity>(ResourceLocation id) {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
        new EntityType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "player"));
    public static ResourceLocation getKey(EntityType<?> type) { return type.id; }
}
