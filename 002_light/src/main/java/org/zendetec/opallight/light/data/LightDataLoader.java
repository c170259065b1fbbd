package org.zendetec.opallight.light.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiPredicate;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.zendetec.opallight.OpalLight;

/**
 * Loads item and entity lights from the "opal_lights" resource folder. A file is
 * {"items": {"<item id>": [definition...]}, "entities": {"<entity type id>": [definition...]}};
 * a definition may add "conditions": {"<condition id>": argument}.
 */
public final class LightDataLoader extends SimpleJsonResourceReloadListener {
    public static final LightDataLoader INSTANCE = new LightDataLoader();

    /** Replaced as a whole on each reload. */
    private Map<ResourceLocation, List<Entry>> items = Map.of();
    private Map<ResourceLocation, List<Entry>> entities = Map.of();

    private LightDataLoader() {
        super(new Gson(), "opal_lights");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, List<Entry>> items = new HashMap<>();
        Map<ResourceLocation, List<Entry>> entities = new HashMap<>();
        // In file id order, so for one id the later file wins.
        new TreeMap<>(files).forEach((file, json) -> {
            try {
                var fileItems = read(json.getAsJsonObject(), "items", LightConditions.ITEM);
                var fileEntities = read(json.getAsJsonObject(), "entities", LightConditions.ENTITY);
                items.putAll(fileItems);
                entities.putAll(fileEntities);
            } catch (RuntimeException error) {
                // The file adds nothing; the other files still load.
                OpalLight.LOGGER.error("Invalid light data {}: {}", file, error.toString());
            }
        });
        this.items = Map.copyOf(items);
        this.entities = Map.copyOf(entities);
    }

    private static Map<ResourceLocation, List<Entry>> read(
        JsonObject file,
        String section,
        Map<ResourceLocation, Function<JsonElement, BiPredicate<ItemStack, Entity>>> conditions
    ) {
        Map<ResourceLocation, List<Entry>> read = new HashMap<>();
        if (!file.has(section)) return read;
        for (var target : file.getAsJsonObject(section).entrySet()) {
            List<Entry> entries = new ArrayList<>();
            for (JsonElement element : target.getValue().getAsJsonArray()) {
                var definition = DynamicLightDefinition.CODEC.parse(JsonOps.INSTANCE, element).getOrThrow();
                BiPredicate<ItemStack, Entity> test = (stack, entity) -> true;
                JsonObject named = element.getAsJsonObject().getAsJsonObject("conditions");
                if (named != null) {
                    for (var condition : named.entrySet()) {
                        var factory = conditions.get(ResourceLocation.parse(condition.getKey()));
                        if (factory == null) throw new IllegalArgumentException("Unknown condition: " + condition.getKey());
                        test = test.and(factory.apply(condition.getValue()));
                    }
                }
                entries.add(new Entry(definition, test));
            }
            read.put(ResourceLocation.parse(target.getKey()), List.copyOf(entries));
        }
        return read;
    }

    /** The first definition for the stack's item whose conditions all hold for the stack and owner. */
    @Nullable
    public DynamicLightDefinition getItemDefinition(ItemStack stack, @Nullable Entity owner) {
        return stack.isEmpty() ? null : first(items.get(BuiltInRegistries.ITEM.getKey(stack.getItem())), stack, owner);
    }

    /** The first definition for the entity's type whose conditions all hold for the entity. */
    @Nullable
    public DynamicLightDefinition getEntityDefinition(Entity entity) {
        return first(entities.get(EntityType.getKey(entity.getType())), ItemStack.EMPTY, entity);
    }

    @Nullable
    private static DynamicLightDefinition first(@Nullable List<Entry> entries, ItemStack stack, @Nullable Entity entity) {
        if (entries == null) return null;
        for (Entry entry : entries) if (entry.test().test(stack, entity)) return entry.definition();
        return null;
    }

    private record Entry(DynamicLightDefinition definition, BiPredicate<ItemStack, Entity> test) {}
}
