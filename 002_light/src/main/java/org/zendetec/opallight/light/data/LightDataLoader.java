/*
 * Reload listener reading opal_lights JSON files into per-item and per-entity lists of light
 * entries, each a DynamicLightDefinition guarded by tests built from LightConditions. apply builds
 * new maps and only swaps them in at the end, so lookups see old data until a load finishes, then
 * find the list by registry id and take the first passing entry.
 */
package org.zendetec.opallight.light.data;

import com.google.gson.*;
import com.mojang.serialization.JsonOps;

import java.util.*;
import java.util.function.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.*;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.zendetec.opallight.OpalLight;

public final class LightDataLoader extends SimpleJsonResourceReloadListener {
    public static final LightDataLoader INSTANCE = new LightDataLoader();

    private Map<ResourceLocation, List<Entry>> items = new HashMap<>();
    private Map<ResourceLocation, List<Entry>> entities = new HashMap<>();

    private LightDataLoader() {
        super(new Gson(), "opal_lights");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, List<Entry>> items = new HashMap<>();
        Map<ResourceLocation, List<Entry>> entities = new HashMap<>();
        // In file id order, so for one id the later file wins. A bad file adds nothing.
        new TreeMap<>(files).forEach((file, json) -> {
            try {
                // The items section is parsed before the entities one but added after it, which is
                // what keeps a half-valid file from adding anything.
                var fileItems = read(json.getAsJsonObject().get("items"), LightConditions.ITEM);
                // putAll replaces the whole list for an id, so a later file's entries are not
                // merged with an earlier file's.
                entities.putAll(read(json.getAsJsonObject().get("entities"), LightConditions.ENTITY));
                items.putAll(fileItems);
            } catch (RuntimeException error) {
                OpalLight.LOGGER.error("Invalid light data {}: {}", file, error.toString());
            }
        });
        this.items = items;
        this.entities = entities;
    }

    private static Map<ResourceLocation, List<Entry>> read(
        JsonElement section,
        Map<ResourceLocation, Function<JsonElement, BiPredicate<ItemStack, Entity>>> conditions
    ) {
        Map<ResourceLocation, List<Entry>> read = new HashMap<>();
        // A missing section is empty; each key is a registry id mapped to an array of entries kept
        // in array order.
        for (var target : object(section).entrySet()) {
            List<Entry> entries = new ArrayList<>();
            for (JsonElement element : target.getValue().getAsJsonArray()) {
                // Starts as always true so an entry with no conditions always matches; each
                // condition narrows it with and.
                BiPredicate<ItemStack, Entity> test = (stack, entity) -> true;
                for (var condition : object(element.getAsJsonObject().get("conditions")).entrySet()) {
                    var factory = conditions.get(ResourceLocation.parse(condition.getKey()));
                    if (factory == null) throw new IllegalArgumentException("Unknown condition: " + condition.getKey());
                    test = test.and(factory.apply(condition.getValue()));
                }
                // The whole entry object goes to the codec, which takes only its color,
                // light_level and cycle fields.
                entries.add(new Entry(DynamicLightDefinition.CODEC.parse(JsonOps.INSTANCE, element).getOrThrow(), test));
            }
            read.put(ResourceLocation.parse(target.getKey()), entries);
        }
        return read;
    }

    private static JsonObject object(JsonElement element) {
        // Only a missing key counts as empty; a JSON null or any non-object value throws and
        // rejects the file.
        return element == null ? new JsonObject() : element.getAsJsonObject();
    }

    @Nullable
    public DynamicLightDefinition getItemDefinition(ItemStack stack, @Nullable Entity owner) {
        return first(items.get(BuiltInRegistries.ITEM.getKey(stack.getItem())), stack, owner);
    }

    /** The first definition whose conditions all hold wins. */
    @Nullable
    public DynamicLightDefinition getEntityDefinition(Entity entity) {
        return first(entities.get(EntityType.getKey(entity.getType())), ItemStack.EMPTY, entity);
    }

    private static DynamicLightDefinition first(@Nullable List<Entry> entries, ItemStack stack, @Nullable Entity entity) {
        // Entries are tried in file order; null when the id has no list or none passes.
        if (entries != null) for (Entry entry : entries) if (entry.test().test(stack, entity)) return entry.definition();
        return null;
    }

    private record Entry(DynamicLightDefinition definition, BiPredicate<ItemStack, Entity> test) {}
}
