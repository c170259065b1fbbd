// Stand-in for DataFixerUpper's JsonOps.
package com.mojang.serialization;

public final class JsonOps {
    /**
     * Has no operations here; DataFixerUpper's implements DynamicOps for Gson trees.
     */
    public static final JsonOps INSTANCE = new JsonOps();
}
