/*
 * Gathers client-side dynamic lights each pass into a long-keyed map from two places. Handles come
 * from add or flash, and callers move or close them. Registered collectors re-emit their lights
 * through a Sink on every pass. collect must be given the level being lit, and a change of level
 * closes handles bound to another level and clears collector state. Keys come from one shared
 * counter and stay with a handle or a collector identity for as long as they are free in the
 * target map. clear closes every handle and resets collector state but leaves collectors
 * registered.
 */
package org.zendetec.opallight.light.engine;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectIntPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.zendetec.opallight.OpalLight;
import org.zendetec.opallight.light.color.OpalColor;
import org.zendetec.opallight.light.data.DynamicLightDefinition;
import org.zendetec.opallight.light.data.LightDataLoader;
import org.zendetec.opallight.light.data.LightProfile;

public final class DynamicLights {
    /**
     * Copy-on-write snapshot: writers replace the whole list under the class lock, so collect can
     * iterate it without locking while collectors are added or removed.
     */
    private static volatile List<Registration> collectors = List.of();
    /**
     * Concurrent set, so handles can close themselves from other threads while collect iterates
     * it; closing removes the handle from here.
     */
    private static final Set<Handle> handles = ConcurrentHashMap.newKeySet();
    /**
     * Next candidate key, shared by handles and collectors; allocateKey moves it past keys already
     * present in the target.
     */
    private static long nextKey = Long.MIN_VALUE;

    /**
     * Level seen by the last collect; a different level triggers cleanup of handles and collector
     * state.
     */
    @Nullable
    private static ClientLevel activeLevel;

    private DynamicLights() {}

    /**
     * Rejects a null collector or an id that is already registered. The returned closer removes
     * this exact registration, and closing it again leaves the list unchanged.
     */
    public static synchronized AutoCloseable registerCollector(ResourceLocation id, Collector collector) {
        if (collector == null) throw new IllegalArgumentException("Light collector is required");
        for (var registered : collectors) if (registered.id.equals(id)) {
            throw new IllegalArgumentException("Duplicate light collector: " + id);
        }
        var registration = new Registration(id, collector);
        var all = new ArrayList<>(collectors);
        all.add(registration);
        collectors = List.copyOf(all);
        return () -> {
            synchronized (DynamicLights.class) {
                var remaining = new ArrayList<>(collectors);
                remaining.remove(registration);
                collectors = List.copyOf(remaining);
            }
        };
    }

    /**
     * Game time cannot reach Long.MAX_VALUE, so this light lasts until it is closed or its level
     * stops being collected.
     */
    public static Handle add(ClientLevel level, Vec3 position, OpalColor color, int lightLevel) {
        return create(level, position, color, lightLevel, Long.MAX_VALUE);
    }

    public static Handle flash(
        ClientLevel level,
        Vec3 position,
        OpalColor color,
        int lightLevel,
        int durationTicks
    ) {
        // Expiry is absolute game time, and addExact throws ArithmeticException instead of
        // wrapping to a past time. Example: time 1000 with duration 20 gives expiry 1020, and the
        // light is dropped on the first collect at time 1020 or later.
        if (durationTicks <= 0) throw new IllegalArgumentException("Light duration must be positive");
        return create(level, position, color, lightLevel, Math.addExact(level.getGameTime(), durationTicks));
    }

    private static Handle create(
        ClientLevel level,
        Vec3 position,
        OpalColor color,
        int lightLevel,
        long expiresAt
    ) {
        if (level == null) throw new IllegalArgumentException("Client level is required");
        // Validation runs before the handle is added, so a bad argument leaves no entry in
        // handles.
        validate(position, new LightProfile(color, null), lightLevel);
        var handle = new Handle(new RuntimeSource(level, position, new LightProfile(color, null), lightLevel, expiresAt));
        handles.add(handle);
        return handle;
    }

    @FunctionalInterface
    public interface Collector {
        void collect(ClientLevel level, Sink sink);
    }

    public interface Sink {
        void point(long id, Vec3 position, LightProfile profile, int lightLevel);

        default void point(long id, Vec3 position, OpalColor color, int lightLevel) {
            point(id, position, new LightProfile(color, null), lightLevel);
        }

        void item(long id, Vec3 position, ItemStack stack, @Nullable Entity owner);

        void entity(long id, Vec3 position, Entity entity);

        /// Emits line samples in increasing start-to-end order.
        void line(long id, Vec3 start, Vec3 end, OpalColor color, int lightLevel);
    }

    public static final class Handle implements AutoCloseable {
        /**
         * Null once closed. update and close replace it under the handle lock, while collect reads
         * it without locking.
         */
        @Nullable
        private volatile RuntimeSource source;
        /**
         * key and assigned are touched only by collect, which allocates the key on the first pass
         * where the light level is non-zero.
         */
        private long key;
        private boolean assigned;

        private Handle(RuntimeSource source) {
            this.source = source;
        }

        /**
         * Keeps the original level and expiry, so update cannot extend a flash or move a light to
         * another level. Arguments are validated before the closed check.
         */
        public synchronized void update(Vec3 position, OpalColor color, int lightLevel) {
            var profile = new LightProfile(color, null);
            DynamicLights.validate(position, profile, lightLevel);
            var previous = source;
            if (previous == null) throw new IllegalStateException("Light handle is closed");
            source = new RuntimeSource(previous.level, position, profile, lightLevel, previous.expiresAt);
        }

        public boolean isClosed() {
            return source == null;
        }

        @Override
        public synchronized void close() {
            // Closing twice does no harm: removing a handle that is already gone does nothing.
            source = null;
            handles.remove(this);
        }
    }

    static void collect(ClientLevel level, Long2ObjectOpenHashMap<LightSource> target) {
        // On a level change, handles bound to another level are closed and collectors forget their
        // tracked identities, so no key or light carries over from the previous level.
        if (activeLevel != level) {
            for (var handle : handles) {
                var source = handle.source;
                if (source != null && source.level != level) handle.close();
            }
            for (var registration : collectors) registration.reset();
            activeLevel = level;
        }
        for (var handle : handles) {
            var source = handle.source;
            if (source == null) continue;
            // Expired or foreign-level handles are closed here, which removes them from handles
            // during iteration; the ConcurrentHashMap key set iterator tolerates that.
            if (source.level != level || level.getGameTime() >= source.expiresAt) {
                handle.close();
                continue;
            }
            // A zero light level keeps the handle alive but adds nothing this pass.
            if (source.lightLevel == 0) continue;
            // The key is reused across passes unless another source already claimed it in this
            // target, in which case a fresh one is allocated.
            if (!handle.assigned || target.containsKey(handle.key)) {
                handle.key = allocateKey(target);
                handle.assigned = true;
            }
            target.put(handle.key, source.light());
        }
        // Collectors run after handles, so their keys are allocated around the handle keys already
        // in target.
        for (var registration : collectors) registration.collect(level, target);
    }

    static void clear() {
        for (var handle : handles) handle.close();
        for (var registration : collectors) registration.reset();
        activeLevel = null;
    }

    /**
     * Skips keys present in target and returns the first free one, moving the counter one past it.
     * Example: nextKey 5 with 5 and 6 taken returns 7 and leaves nextKey at 8.
     */
    private static long allocateKey(Long2ObjectOpenHashMap<LightSource> target) {
        while (target.containsKey(nextKey)) nextKey++;
        return nextKey++;
    }

    private static void validate(Vec3 position, LightProfile profile, int lightLevel) {
        if (!Double.isFinite(position.x) || !Double.isFinite(position.y) || !Double.isFinite(position.z)) {
            throw new IllegalArgumentException("Light position must be finite");
        }
        if (lightLevel < 0 || lightLevel > 15) throw new IllegalArgumentException("Light level must be between 0 and 15");
        var color = profile.color();
        // The isFinite checks come first because NaN fails every comparison and would otherwise
        // pass the range test.
        if (!Float.isFinite(color.r()) || !Float.isFinite(color.g()) || !Float.isFinite(color.b())
            || color.r() < 0 || color.r() > 1 || color.g() < 0 || color.g() > 1
            || color.b() < 0 || color.b() > 1) {
            throw new IllegalArgumentException("Light color must be between 0 and 1");
        }
    }

    private record RuntimeSource(ClientLevel level, Vec3 position, LightProfile profile, int lightLevel, long expiresAt) {
        LightSource light() {
            // Snaps the exact position to the block containing it, packed as a long.
            return new LightSource(BlockPos.containing(position).asLong(), profile, lightLevel);
        }
    }

    /**
     * Adapts one Collector to the Sink. Each pass the collector fills pending, and collect then
     * reconciles pending against tracked so each identity keeps its key between passes.
     */
    private static final class Registration implements Sink {
        private final ResourceLocation id;
        private final Collector collector;
        /**
         * Identities emitted last pass, each with its assigned key and light.
         */
        private final Map<Identity, Tracked> tracked = new HashMap<>();
        private final Map<Identity, LightSource> pending = new HashMap<>();
        /**
         * Cached sample positions per line id, rebuilt only when the start, end or level changes.
         */
        private final Map<Long, Line> lines = new HashMap<>();
        @Nullable
        private ClientLevel level;
        private boolean failed;

        Registration(ResourceLocation id, Collector collector) {
            this.id = id;
            this.collector = collector;
        }

        void collect(ClientLevel level, Long2ObjectOpenHashMap<LightSource> target) {
            pending.clear();
            this.level = level;
            try {
                collector.collect(level, this);
                failed = false;
            } catch (RuntimeException error) {
                if (!failed) OpalLight.LOGGER.error("Light collector failed: {}", id, error);
                failed = true;
                pending.clear();
            } finally {
                this.level = null;
            }
            // Identities not emitted this pass lose their keys.
            tracked.keySet().retainAll(pending.keySet());
            // A cached line survives only if its sample 0 was emitted this pass, which every line
            // with a non-zero level does.
            lines.keySet().removeIf(key -> !pending.containsKey(new Identity(key, 0)));
            for (var entry : pending.entrySet()) {
                var previous = tracked.get(entry.getKey());
                if (previous == null) {
                    previous = new Tracked(allocateKey(target), entry.getValue());
                    tracked.put(entry.getKey(), previous);
                } else {
                    // Keeps the old key unless another source already holds it in target.
                    if (target.containsKey(previous.key)) previous.key = allocateKey(target);
                    previous.light = entry.getValue();
                }
                target.put(previous.key, previous.light);
            }
        }

        void reset() {
            tracked.clear();
            pending.clear();
            lines.clear();
        }

        @Override
        public void point(long id, Vec3 position, LightProfile profile, int lightLevel) {
            requireCollecting();
            validate(position, profile, lightLevel);
            // Points use sample -1 so they never collide with line samples, which are indexed from
            // 0. A zero level withdraws any earlier point with this id from the same pass.
            var identity = new Identity(id, -1);
            if (lightLevel == 0) pending.remove(identity);
            else pending.put(identity, new LightSource(BlockPos.containing(position).asLong(), profile, lightLevel));
        }

        @Override
        public void item(long id, Vec3 position, ItemStack stack, @Nullable Entity owner) {
            requireCollecting();
            // Clears any earlier point for this id first, so an owner that no longer qualifies, or
            // an item with no light, leaves nothing behind.
            pending.remove(new Identity(id, -1));
            if (owner != null && (owner.level() != level || owner.isRemoved() || owner.isSpectator())) return;
            var light = LightSourceDefinitions.itemWithEmissive(
                level,
                BlockPos.containing(position),
                stack,
                owner,
                owner != null && owner.isOnFire()
            );
            if (light != null) point(id, position, light.left(), light.rightInt());
        }

        @Override
        public void entity(long id, Vec3 position, Entity entity) {
            requireCollecting();
            pending.remove(new Identity(id, -1));
            if (entity.level() != level || entity.isRemoved() || entity.isSpectator()) return;
            var definition = LightDataLoader.INSTANCE.getEntityDefinition(entity);
            if (definition != null) {
                point(id, position, LightSourceDefinitions.profile(definition), definition.lightLevel());
            }
        }

        @Override
        public void line(long id, Vec3 start, Vec3 end, OpalColor color, int lightLevel) {
            requireCollecting();
            var profile = new LightProfile(color, null);
            validate(start, profile, lightLevel);
            validate(end, profile, lightLevel);
            var line = lines.get(id);
            if (line != null) {
                // Removes the samples that a previous emission of this id added this pass, so
                // emitting the line again replaces it instead of merging with it.
                for (int i = 0; i < line.positions.size(); i++) pending.remove(new Identity(id, i));
            }
            if (lightLevel == 0) {
                lines.remove(id);
                return;
            }
            // Positions are recomputed only when the geometry or level changes. Color is not
            // cached and is applied fresh on each call.
            if (line == null || !line.start.equals(start) || !line.end.equals(end) || line.lightLevel != lightLevel) {
                line = new Line(start, end, lightLevel);
                lines.put(id, line);
            }
            for (int i = 0; i < line.positions.size(); i++) {
                pending.put(
                    new Identity(id, i),
                    new LightSource(line.positions.get(i), profile, lightLevel)
                );
            }
        }

        private void requireCollecting() {
            if (level == null) throw new IllegalStateException("Light sink is only valid during collection");
        }
    }

    private record Identity(long id, int sample) {}

    private static final class Tracked {
        long key;
        LightSource light;

        Tracked(long key, LightSource light) {
            this.key = key;
            this.light = light;
        }
    }

    private static final class Line {
        final Vec3 start;
        final Vec3 end;
        final int lightLevel;
        final List<Long> positions = new ArrayList<>();

        Line(Vec3 start, Vec3 end, int lightLevel) {
            this.start = start;
            this.end = end;
            this.lightLevel = lightLevel;
            var length = start.distanceTo(end);
            // Finite endpoints can still give an infinite distance when their coordinates are
            // huge.
            if (!Double.isFinite(length)) throw new IllegalArgumentException("Light line length must be finite");
            // Samples are spaced at most half the light level apart, but no less than one block.
            // Example: length 10 at level 8 gives spacing 4, so ceil(2.5) = 3 segments and 4
            // samples at fractions 0, 1/3, 2/3 and 1. At level 1 the spacing is 1, giving 10
            // segments and 11 samples.
            long segments = Math.max(1L, (long) Math.ceil(length / Math.max(1.0, lightLevel * 0.5D)));
            var occupied = new LongOpenHashSet();
            for (long i = 0; i <= segments; i++) {
                long position = BlockPos.containing(start.lerp(end, (double) i / segments)).asLong();
                // Samples that fall in the same block are kept once, so the sample indices stay
                // dense.
                if (occupied.add(position)) positions.add(position);
            }
        }
    }
}
