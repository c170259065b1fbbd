// Stand-in for DataFixerUpper's MapCodec.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(JsonObject object);

    /**
     * Drops the getter; DataFixerUpper's returns a RecordCodecBuilder that uses it.
     */
    default <O> MapCodec<A> forGetter(Function<O, A> getter) { return this; }
}
