package org.zendetec.opallight.light.engine;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.awt.Color;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;
import org.zendetec.opallight.light.data.LightProfile;

/** The lights of the last client tick, and the colour they give a point. */
public final class LightColorCache {
    public static final LightColorCache INSTANCE = new LightColorCache();

    private final Long2ObjectOpenHashMap<LightSource> sources = new Long2ObjectOpenHashMap<>();
    /** Replaced as a whole on each update. */
    private volatile List<Light> lights = List.of();

    private LightColorCache() {}

    /** Without a level every light is dropped and nothing is cached. */
    public void update(@Nullable ClientLevel level) {
        if (level == null) {
            DynamicLights.clear();
            lights = List.of();
            return;
        }
        sources.clear();
        DynamicLights.collect(level, sources);
        long time = level.getGameTime();
        lights = sources.values().stream()
            .map(source -> new Light(
                BlockPos.getX(source.pos()) + 0.5D,
                BlockPos.getY(source.pos()) + 0.5D,
                BlockPos.getZ(source.pos()) + 0.5D,
                rgb(source.profile(), time),
                source.lightLevel()))
            .toList();
    }

    public boolean isEmpty() {
        return lights.isEmpty();
    }

    /**
     * 0 where no light reaches; else 0xFFRRGGBB, the colour white takes under the lights that
     * reach the point, each weighted by (level - distance) / 15.
     */
    public long sample(double x, double y, double z) {
        float red = 0, green = 0, blue = 0;
        boolean reached = false;
        for (Light light : lights) {
            double distance = Math.sqrt((x - light.x) * (x - light.x) + (y - light.y) * (y - light.y) + (z - light.z) * (z - light.z));
            if (distance >= light.level) continue;
            float weight = (float) (light.level - distance) / 15F;
            red += weight * light.rgb[0];
            green += weight * light.rgb[1];
            blue += weight * light.rgb[2];
            reached = true;
        }
        if (!reached) return 0L;
        return 0xFF000000L | channel(red) << 16 | channel(green) << 8 | channel(blue);
    }

    private static long channel(float value) {
        return Math.round(Math.min(1F, value) * 255F);
    }

    /** With a cycle the hue turns once round every cycle ticks. */
    private static float[] rgb(LightProfile profile, long time) {
        var color = profile.color();
        float[] rgb = {color.r(), color.g(), color.b()};
        if (profile.cycle() == null) return rgb;
        float[] hsb = Color.RGBtoHSB(Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255), null);
        float hue = hsb[0] + (float) Math.floorMod(time, (long) profile.cycle()) / profile.cycle();
        return new Color(Color.HSBtoRGB(hue, hsb[1], hsb[2])).getRGBColorComponents(null);
    }

    private record Light(double x, double y, double z, float[] rgb, int level) {}
}
