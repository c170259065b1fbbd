/*
 * Per-tick snapshot of collected light sources, keyed by the collector's long ids, that sample
 * mixes into one colour per point; update also records the game time used for hue cycling.
 */
package org.zendetec.opallight.light.engine;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.awt.Color;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.zendetec.opallight.light.data.LightProfile;

public final class LightColorCache {
    public static final LightColorCache INSTANCE = new LightColorCache();

    private final Long2ObjectOpenHashMap<LightSource> sources = new Long2ObjectOpenHashMap<>();
    private long time;

    private LightColorCache() {}

    public void update(@Nullable ClientLevel level) {
        sources.clear();
        // With no level, dynamic lights are also cleared and sources stay empty, so sample gives
        // 0.
        if (level == null) {
            DynamicLights.clear();
            return;
        }
        DynamicLights.collect(level, sources);
        time = level.getGameTime();
    }

    public boolean isEmpty() {
        return sources.isEmpty();
    }

    /** 0 where no light reaches, else 0xFFRRGGBB: white under the lights, weighted (level - distance) / 15. */
    public long sample(double x, double y, double z) {
        float[] rgb = new float[3];
        boolean reached = false;
        for (LightSource source : sources.values()) {
            var center = new Vec3(BlockPos.getX(source.pos()) + 0.5D, BlockPos.getY(source.pos()) + 0.5D, BlockPos.getZ(source.pos()) + 0.5D);
            // Example: a level 15 source sampled 7.5 blocks from its block centre has weight 0.5,
            // so pure blue adds 0.5 to blue, giving 0xFF000080; at 15 or more blocks it adds
            // nothing.
            float weight = (float) (source.lightLevel() - center.distanceTo(new Vec3(x, y, z))) / 15F;
            if (weight <= 0) continue;
            float[] color = rgb(source.profile());
            for (int i = 0; i < 3; i++) rgb[i] += weight * color[i];
            reached = true;
        }
        long packed = 0xFF;
        // Channels cap at 1 so overlapping lights cannot spill into the next byte; returning 0
        // keeps unlit apart from lit black.
        for (float channel : rgb) packed = packed << 8 | Math.round(Math.min(1F, channel) * 255F);
        return reached ? packed : 0L;
    }

    private float[] rgb(LightProfile profile) {
        var color = new Color(profile.color().r(), profile.color().g(), profile.color().b());
        if (profile.cycle() == null) return color.getRGBColorComponents(null);
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        // Adds the elapsed part of the cycle to the hue, which HSBtoRGB wraps; cycle 40 at time 50
        // turns it a quarter.
        float hue = hsb[0] + (float) Math.floorMod(time, profile.cycle()) / profile.cycle();
        return new Color(Color.HSBtoRGB(hue, hsb[1], hsb[2])).getRGBColorComponents(null);
    }
}
