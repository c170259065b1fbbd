/*
 * Static switch, on by default; while it is off, the test expects wormhole clicks through
 * FTBChunksHelper to do nothing.
 */
package org.dorveza.mod.client.handler;

public final class CompatibilityHandler {
    private static boolean ftbChunksWormholePotion = true;

    private CompatibilityHandler() {}

    public static boolean isFtbChunksWormholePotion() {
        return ftbChunksWormholePotion;
    }

    public static void setFtbChunksWormholePotion(boolean enabled) {
        ftbChunksWormholePotion = enabled;
    }
}
