package org.zendetec.opallight.light.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.zendetec.opallight.TestHost;
import org.zendetec.opallight.light.color.OpalColor;

class DynamicLightsTest {
    private static final OpalColor RED = new OpalColor(1F, 0F, 0F);
    private static final Vec3 ORIGIN = new Vec3(0.5, 0.5, 0.5);
    private final ClientLevel level = TestHost.start();

    private static long sample(double x) {
        TestHost.tick();
        return LightColorCache.INSTANCE.sample(x, 0.5, 0.5);
    }

    private Long2ObjectOpenHashMap<LightSource> collect() {
        var target = new Long2ObjectOpenHashMap<LightSource>();
        DynamicLights.collect(level, target);
        return target;
    }

    @Test
    void handleLightsUntilClosed() {
        var handle = DynamicLights.add(level, ORIGIN, RED, 15);
        assertEquals(0xFFFF0000L, sample(0.5));
        handle.update(new Vec3(100.5, 0.5, 0.5), RED, 15);
        assertEquals(0L, sample(0.5));
        assertEquals(0xFFFF0000L, sample(100.5));
        handle.update(ORIGIN, RED, 0);
        assertEquals(0L, sample(0.5));
        assertFalse(handle.isClosed());
        handle.close();
        assertTrue(handle.isClosed());
        assertThrows(IllegalStateException.class, () -> handle.update(ORIGIN, RED, 15));
        assertTrue(collect().isEmpty());
    }

    @Test
    void rejectsBadInput() {
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(null, ORIGIN, RED, 15));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(level, new Vec3(Double.NaN, 0, 0), RED, 15));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(level, ORIGIN, new OpalColor(1.5F, 0F, 0F), 15));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(level, ORIGIN, RED, 16));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.add(level, ORIGIN, RED, -1));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.flash(level, ORIGIN, RED, 15, 0));
        assertTrue(collect().isEmpty());
    }

    @Test
    void flashShowsForItsTicksOnly() {
        level.setGameTime(1000);
        var flash = DynamicLights.flash(level, ORIGIN, RED, 15, 20);
        level.setGameTime(1019);
        assertEquals(0xFFFF0000L, sample(0.5));
        level.setGameTime(1020);
        assertEquals(0L, sample(0.5));
        assertTrue(flash.isClosed());
    }

    @Test
    void levelChangeClosesHandlesOfOtherLevels() {
        var handle = DynamicLights.add(level, ORIGIN, RED, 15);
        TestHost.start();
        TestHost.tick();
        assertTrue(handle.isClosed());
    }

    @Test
    void collectorsKeepKeysAndUnregister() throws Exception {
        var id = ResourceLocation.fromNamespaceAndPath("test", "points");
        var handle = DynamicLights.add(level, ORIGIN, RED, 15);
        var closer = DynamicLights.registerCollector(id, (collecting, sink) -> sink.point(7, ORIGIN, RED, 10));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.registerCollector(id, (collecting, sink) -> {}));
        assertThrows(IllegalArgumentException.class, () -> DynamicLights.registerCollector(ResourceLocation.parse("test:null"), null));
        var first = collect();
        assertEquals(2, first.size());
        assertEquals(first, collect());
        closer.close();
        assertEquals(Set.of(15), collect().values().stream().map(LightSource::lightLevel).collect(Collectors.toSet()));
        handle.close();
    }

    @Test
    void failingCollectorShowsNothingThatPass() throws Exception {
        var fail = new boolean[] {true};
        try (var closer = DynamicLights.registerCollector(ResourceLocation.parse("test:failing"), (collecting, sink) -> {
            sink.point(1, ORIGIN, RED, 10);
            if (fail[0]) throw new IllegalStateException("broken");
        })) {
            assertTrue(collect().isEmpty());
            assertTrue(collect().isEmpty());
            fail[0] = false;
            assertEquals(1, collect().size());
        }
    }

    @Test
    void lineSamplesAlongTheSegment() throws Exception {
        try (var closer = DynamicLights.registerCollector(ResourceLocation.parse("test:lines"), (collecting, sink) -> {
            sink.line(1, ORIGIN, new Vec3(20.5, 0.5, 0.5), RED, 15);
            sink.line(2, new Vec3(0.5, 5.5, 0.5), new Vec3(0.9, 5.5, 0.5), RED, 1);
        })) {
            Set<Integer> xs = collect().values().stream().map(light -> BlockPos.getX(light.pos())).collect(Collectors.toSet());
            // Level 15 and length 20 give samples in blocks 0, 7, 13 and 20; the short line, one.
            assertEquals(Set.of(0, 7, 13, 20), xs);
            assertEquals(5, collect().size());
        }
    }
}
