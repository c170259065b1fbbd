// Stand-in for DataFixerUpper's Codec: decodes JSON only.
package com.mojang.serialization;

import com.google.gson.*;

import java.util.*;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
        ? DataResult.success(json.getAsString()) : DataResult.error(() -> "Not a string: " + json);

    DataResult<A> decode(JsonElement json);

    /**
     * The ops argument is ignored here, whereas DataFixerUpper's parse reads its input through it.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement json) { return decode(json); }

    default <B> Codec<B> comapFlatMap(Function<? super A, DataResult<B>> to, Function<? super B, ? extends A> from) {
        // from is unused here; DataFixerUpper's keeps it for encoding.
        return json -> decode(json).flatMap(to);
    }

    default MapCodec<A> fieldOf(String name) {
        return object -> object.has(name) ? decode(object.get(name)) : DataResult.error(() -> "No key " + name);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return object -> object.has(name) ? decode(object.get(name)).flatMap(value -> DataResult.success(Optional.of(value))) : DataResult.success(Optional.empty());
    }

    static Codec<Integer> intRange(int min, int max) {
        return json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() && json.getAsInt() >= min && json.getAsInt() <= max
            ? DataResult.success(json.getAsInt()) : DataResult.error(() -> "Not in [" + min + ":" + max + "]: " + json);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return json -> {
            Map<K, V> map = new HashMap<>();
            try {
                for (var entry : json.getAsJsonObject().entrySet()) {
                    map.put(keys.decode(new JsonPrimitive(entry.getKey())).getOrThrow(), values.decode(entry.getValue()).getOrThrow());
                }
            } catch (RuntimeException error) { return DataResult.error(error::getMessage); }
            return DataResult.success(map);
        };
    }
}
