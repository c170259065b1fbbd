// Stand-in for DataFixerUpper's MapCodec: decodes one field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(JsonObject object);

    /** The getter would encode; it is not used. */
    default <O> MapCodec<A> forGetter(Function<O, A> getter) {
        return this;
    }
}
