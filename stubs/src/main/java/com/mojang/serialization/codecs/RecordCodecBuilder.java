// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.mojang.serialization.*;

import java.util.function.Function;

public final class RecordCodecBuilder {
    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        MapCodec<O> codec = builder.apply(new Instance<>());
        return json -> json.isJsonObject() ? codec.decode(json.getAsJsonObject()) : DataResult.error(() -> "Not an object: " + json);
    }

    public static final class Instance<O> {
        /**
         * Only three fields can be grouped here; DataFixerUpper offers group overloads up to
         * sixteen.
         */
        public <A, B, C> P3<O, A, B, C> group(MapCodec<A> a, MapCodec<B> b, MapCodec<C> c) { return new P3<>(a, b, c); }
    }

    public record P3<O, A, B, C>(MapCodec<A> a, MapCodec<B> b, MapCodec<C> c) {
        public MapCodec<O> apply(Instance<O> instance, Function3<A, B, C, O> function) {
            return object -> {
                try {
                    return DataResult.success(function.apply(
                        a.decode(object).getOrThrow(), b.decode(object).getOrThrow(), c.decode(object).getOrThrow()));
                } catch (IllegalStateException error) { return DataResult.error(error::getMessage); }
            };
        }
    }

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }
}
