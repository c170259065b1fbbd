/*
 * Wraps a buffer source with the colored light sampled just below the local player's eyes, for
 * first-person rendering. It returns the source unchanged when the cache is empty, there is no
 * player, or the sample is zero.
 */
package org.zendetec.opallight.light.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.zendetec.opallight.light.engine.LightColorCache;

public final class FirstPersonLight {
    private FirstPersonLight() {}

    public static MultiBufferSource color(MultiBufferSource source) {
        if (LightColorCache.INSTANCE.isEmpty()) return source;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return source;
        long color = LightColorCache.INSTANCE.sample(
            player.getX(),
            player.getEyeY() - 0.3D,
            player.getZ()
        );
        return color == 0 ? source : new ColoredLightBufferSource(source, color);
    }
}
