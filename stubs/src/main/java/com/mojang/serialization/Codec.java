// Stand-in for DataFixerUpper's Codec: decodes JSON only, since nothing here encodes.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
        ? DataResult.success(json.getAsString())
        : DataResult.error(() -> "Not a string: " + json);
    Codec<Integer> INT = json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
        ? DataResult.success(json.getAsInt())
        : DataResult.error(() -> "Not a number: " + json);

    DataResult<A> decode(JsonElement json);

    default DataResult<A> parse(JsonOps ops, JsonElement json) {
        return decode(json);
    }

    /** The second function would encode; it is not used. */
    default <B> Codec<B> comapFlatMap(Function<? super A, DataResult<B>> to, Function<? super B, ? extends A> from) {
        return json -> decode(json).flatMap(to);
    }

    default MapCodec<A> fieldOf(String name) {
        return object -> object.has(name) ? decode(object.get(name)) : DataResult.error(() -> "No key " + name);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return object -> object.has(name) ? decode(object.get(name)).map(Optional::of) : DataResult.success(Optional.empty());
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.comapFlatMap(value -> value >= min && value <= max
            ? DataResult.success(value)
            : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"), value -> value);
    }

    /** Any key or value that fails fails the whole map. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return json -> {
            if (!json.isJsonObject()) return DataResult.error(() -> "Not a map: " + json);
            Map<K, V> map = new HashMap<>();
            try {
                for (var entry : json.getAsJsonObject().entrySet()) {
                    map.put(keys.decode(new JsonPrimitive(entry.getKey())).getOrThrow(), values.decode(entry.getValue()).getOrThrow());
                }
            } catch (IllegalStateException error) {
                return DataResult.error(error::getMessage);
            }
            return DataResult.success(map);
        };
    }
}
