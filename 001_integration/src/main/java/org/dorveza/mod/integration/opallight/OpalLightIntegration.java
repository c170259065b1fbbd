/*
 * Feeds client-side dynamic lights to the OpalLight engine. As a resource reload listener it loads
 * JSON from "opal_effects" into a map of light id to Source, which the rest of the class looks up.
 * register adds item and entity conditions that light definitions can reference, and adds collect
 * as a collector; collect emits point lights for summoner attachments, status-effect glows and
 * queued flashes, and line lights for the dragon laser. Flashes and attachment ids belong to one
 * ClientLevel: useLevel wipes them when the level changes, and clearWorld also drops the per-tick
 * phaseblade cache.
 */
package org.dorveza.mod.integration.opallight;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.dorveza.mod.Confluence;
import org.dorveza.mod.common.entity.animal.Fairy;
import org.dorveza.mod.common.entity.boss.PrimeEnderDragon;
import org.dorveza.mod.common.entity.fishing.CurioFishingHook;
import org.dorveza.mod.common.entity.projectile.BaseBulletEntity;
import org.dorveza.mod.common.entity.projectile.BoomerangProjectile;
import org.dorveza.mod.common.entity.projectile.HillLavaPillarProjectile;
import org.dorveza.mod.common.entity.projectile.bomb.BaseBombEntity;
import org.dorveza.mod.common.entity.projectile.mana.BaseManaStaffProjectileEntity;
import org.dorveza.mod.common.entity.projectile.sword.PhasebladeProjectile;
import org.dorveza.mod.common.entity.yoyo.YoyoEntity;
import org.dorveza.mod.common.init.ModEffects;
import org.dorveza.mod.common.item.sword.BasePhasebladeItem;
import org.dorveza.mod.common.summoner.attachment.AttachmentEntityData;
import org.dorveza.mod.common.summoner.attachmentEntity.AttachmentEntity;
import org.dorveza.mod.common.summoner.register.SummonerAttachmentTypes;
import org.zendetec.opallight.light.data.DynamicLightDefinition;
import org.zendetec.opallight.light.data.LightConditions;
import org.zendetec.opallight.light.data.LightProfile;
import org.zendetec.opallight.light.engine.DynamicLights;

public final class OpalLightIntegration extends SimpleJsonResourceReloadListener {
    /**
     * Single shared instance; the constructor is private, and the condition lambdas, the collector
     * and flash all read its state.
     */
    public static final OpalLightIntegration INSTANCE = new OpalLightIntegration();

    /**
     * Ids a flash call can use; flash drops the call unless apply has loaded a definition with
     * that id.
     */
    public static final ResourceLocation GUN_MUZZLE = Confluence.asResource("gun_muzzle");
    public static final ResourceLocation MAGIC_MUZZLE = Confluence.asResource("magic_muzzle");
    public static final ResourceLocation EXPLOSION = Confluence.asResource("explosion");
    public static final ResourceLocation SILVER_IMPACT = Confluence.asResource("silver_impact");
    public static final ResourceLocation CRYSTAL_IMPACT = Confluence.asResource("crystal_impact");
    public static final ResourceLocation CHLOROPHYTE_IMPACT =
            Confluence.asResource("chlorophyte_impact");
    public static final ResourceLocation LUMINITE_IMPACT = Confluence.asResource("luminite_impact");

    /**
     * Looked up only inside collectEntity, for status-effect glows and the dragon laser.
     */
    private static final ResourceLocation SHINE = Confluence.asResource("effect_shine");
    private static final ResourceLocation GLOWING = Confluence.asResource("effect_glowing");
    private static final ResourceLocation DRAGON_LASER =
            Confluence.asResource("prime_ender_dragon_laser");

    /**
     * Each JSON file is one object mapping light ids to OpalLight definitions.
     */
    private static final Codec<Map<ResourceLocation, DynamicLightDefinition>> CODEC =
            Codec.unboundedMap(ResourceLocation.CODEC, DynamicLightDefinition.CODEC);

    /**
     * Swapped whole by apply for an immutable copy; it starts empty, so every lookup returns null
     * until the first reload.
     */
    private Map<ResourceLocation, Source> sources = Map.of();
    /**
     * Gives each attachment UUID a stable light id across collect calls; entries for attachments
     * not seen in the latest collect are pruned.
     */
    private final Map<UUID, Long> attachmentIds = new HashMap<>();
    /**
     * Scratch set refilled on every collect and used to prune attachmentIds.
     */
    private final Set<UUID> activeAttachments = new HashSet<>();
    private final List<Flash> flashes = new ArrayList<>();
    private ClientLevel currentLevel;
    private ClientLevel phaseLevel;
    /**
     * Long.MIN_VALUE means the cache has never been built, so the first phaseblade check rebuilds
     * it.
     */
    private long phaseTick = Long.MIN_VALUE;
    private final Map<UUID, EnumSet<BasePhasebladeItem.PhaseColor>> thrownColors =
            new HashMap<>();
    /**
     * Counter shared by flashes and attachments for their light ids; it starts at Long.MIN_VALUE
     * and only increases.
     */
    private long nextId = Long.MIN_VALUE;

    private OpalLightIntegration() {
        super(new Gson(), "opal_effects");
    }

    /**
     * Each condition parser reads its JSON value once when a definition is parsed and returns a
     * predicate over item stack and entity.
     */
    public static void register() {
        LightConditions.registerItem(Confluence.asResource("phaseblade_available"), json -> {
            boolean expected = json.getAsBoolean();
            return (stack, entity) -> INSTANCE.phasebladeAvailable(stack, entity) == expected;
        });
        LightConditions.registerEntity(Confluence.asResource("projectile_item"), json -> {
            var itemId = ResourceLocation.parse(json.getAsString());
            // An unknown item id throws while the definition is parsed.
            if (!BuiltInRegistries.ITEM.containsKey(itemId)) {
                throw new IllegalArgumentException("Unknown projectile item: " + itemId);
            }
            var expected = BuiltInRegistries.ITEM.get(itemId);
            return (stack, entity) -> projectileItem(entity).is(expected);
        });
        LightConditions.registerEntity(Confluence.asResource("bullet_color"), json -> {
            String expected = json.getAsString();
            return (stack, entity) -> entity instanceof BaseBulletEntity bullet
                    && bullet.getColorID().equals(expected);
        });
        LightConditions.registerEntity(Confluence.asResource("staff_variant"), json -> {
            String expected = json.getAsString();
            // Variants are matched by serialized name; a name that matches none throws.
            var variant = BaseManaStaffProjectileEntity.Variant.VALUES.stream()
                    .filter(value -> value.getSerializedName().equals(expected))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown staff variant: " + expected));
            return (stack, entity) -> entity instanceof BaseManaStaffProjectileEntity staff
                    && staff.getVariant() == variant;
        });
        LightConditions.registerEntity(Confluence.asResource("fairy_variant"), json -> {
            // The string is upper-cased in the root locale before valueOf, so lowercase names can
            // match; an unknown name makes valueOf throw.
            var expected = Fairy.Variant.valueOf(json.getAsString().toUpperCase(Locale.ROOT));
            return (stack, entity) -> entity instanceof Fairy fairy && fairy.getVariant() == expected;
        });
        LightConditions.registerEntity(Confluence.asResource("fishing_hook_variant"), json -> {
            var expected = CurioFishingHook.Variant.valueOf(json.getAsString().toUpperCase(Locale.ROOT));
            return (stack, entity) -> entity instanceof CurioFishingHook hook
                    && hook.getVariant() == expected;
        });
        LightConditions.registerEntity(Confluence.asResource("lava_pillar_active"), json -> {
            boolean expected = json.getAsBoolean();
            return (stack, entity) -> entity instanceof HillLavaPillarProjectile pillar
                    && pillar.isActive() == expected;
        });
        LightConditions.registerEntity(Confluence.asResource("bomb_fuse_active"), json -> {
            boolean expected = json.getAsBoolean();
            // A bomb's fuse counts as active only while its emitter is non-null and not removed.
            return (stack, entity) -> entity instanceof BaseBombEntity bomb
                    && (bomb.emitter != null && !bomb.emitter.isRemoved()) == expected;
        });

        DynamicLights.registerCollector(Confluence.asResource("effects"), INSTANCE::collect);
    }

    /**
     * Anything that is not a player holding a phaseblade counts as available, so a condition
     * expecting true passes for it.
     */
    private boolean phasebladeAvailable(ItemStack stack, Entity entity) {
        if (!(entity instanceof Player player)
                || !(stack.getItem() instanceof BasePhasebladeItem blade)) {
            return true;
        }

        // Outside a client level the item's own isThrown check decides instead of the cache.
        if (!(player.level() instanceof ClientLevel level)) {
            return !BasePhasebladeItem.isThrown(player, stack);
        }

        // The thrown colors are rebuilt at most once per game tick and level
        long tick = level.getGameTime();
        if (phaseLevel != level || phaseTick != tick) {
            phaseLevel = level;
            phaseTick = tick;
            thrownColors.clear();
            // Records, for each owner, the colors of phaseblade projectiles currently in flight,
            // so repeated checks in one tick share one scan of the level.
            for (Entity candidate : level.entitiesForRendering()) {
                if (candidate instanceof PhasebladeProjectile projectile
                        && !projectile.isRemoved()
                        && projectile.getOwner() instanceof Player owner
                        && projectile.getItem().getItem()
                        instanceof BasePhasebladeItem weapon) {
                    thrownColors.computeIfAbsent(
                                    owner.getUUID(),
                                    ignored -> EnumSet.noneOf(BasePhasebladeItem.PhaseColor.class))
                            .add(weapon.color());
                }
            }
        }

        // A blade is unavailable while the player already has a projectile of the same color in
        // flight; a player with no entry has nothing thrown.
        var thrown = thrownColors.get(player.getUUID());
        return thrown == null || !thrown.contains(blade.color());
    }

    /**
     * Picks the stack an entity carries for the projectile_item condition; any other entity gets
     * EMPTY, which fails the item check.
     */
    private static ItemStack projectileItem(Entity entity) {
        return entity instanceof PhasebladeProjectile blade
                ? blade.getItem()
                : entity instanceof BoomerangProjectile boomerang
                ? boomerang.getWeapon()
                : entity instanceof YoyoEntity yoyo
                ? yoyo.getWeapon()
                : entity instanceof BaseBulletEntity bullet
                ? bullet.getBulletStack()
                : ItemStack.EMPTY;
    }

    /**
     * Files are walked in sorted id order through a TreeMap, so when two files define the same
     * light id the later file wins every time. A file that fails to parse is logged, and any
     * partial result the codec returns is still applied. A missing cycle becomes null in the
     * profile.
     */
    @Override
    protected void apply(
            Map<ResourceLocation, JsonElement> files,
            ResourceManager manager,
            ProfilerFiller profiler) {
        Map<ResourceLocation, Source> updated = new HashMap<>();
        new TreeMap<>(files)
                .forEach(
                        (file, json) -> {
                            DataResult<Map<ResourceLocation, DynamicLightDefinition>> result =
                                    CODEC.parse(JsonOps.INSTANCE, json);
                            result.error().ifPresent(error ->
                                    Confluence.LOGGER.error("Invalid colored effects {}: {}", file, error.message()));
                            result.result().ifPresent(definitions -> definitions.forEach((id, definition) ->
                                    updated.put(id, new Source(new LightProfile(
                                                    definition.color(),
                                                    definition.cycle().orElse(null)),
                                            definition.lightLevel()))));
                        });
        // Publishing only after every file is read means collect never sees a half-built map.
        this.sources = Map.copyOf(updated);
    }

    /**
     * useLevel runs before the checks, so a level change clears old flashes even when this flash
     * is rejected. Null level, a duration of zero or less, or an unloaded type adds nothing;
     * otherwise the flash lives for duration game ticks starting now.
     */
    public static void flash(ResourceLocation type, Vec3 position, int duration) {
        ClientLevel level = Minecraft.getInstance().level;
        INSTANCE.useLevel(level);
        if (level == null || duration <= 0 || !INSTANCE.sources.containsKey(type)) {
            return;
        }
        long now = level.getGameTime();
        INSTANCE.flashes.add(
                new Flash(INSTANCE.nextId++, type, position, now, now + duration));
    }

    /**
     * Called by the light engine with the level being lit; it emits this frame's lights into the
     * sink.
     */
    private void collect(ClientLevel level, DynamicLights.Sink sink) {
        useLevel(level);
        // Refilled below with only the attachments that produce a light in this pass.
        activeAttachments.clear();
        for (Player player : level.players()) {
            if (player.isRemoved() || player.isSpectator()) {
                continue;
            }
            for (AttachmentEntity attachment :
                    player.getData(SummonerAttachmentTypes.ENTITY_DATA).getRenderCache()) {
                Source source = sources.get(attachment.getType().location());
                if (source == null || attachment.isRemove()) {
                    continue;
                }
                UUID uuid = attachment.getUuid();
                activeAttachments.add(uuid);
                // The first time a UUID is seen it takes the next counter value; later passes
                // reuse it.
                long id = attachmentIds.computeIfAbsent(uuid, ignored -> nextId++);
                sink.point(
                        id,
                        attachment.getRenderNode(1.0F).pos(),
                        source.profile(),
                        source.brightness());
            }
        }
        // Drops ids of attachments that vanished or lost their source, so the map does not grow.
        attachmentIds.keySet().retainAll(activeAttachments);

        // The local player is emitted first and then skipped in the loop so it is not emitted
        // twice.
        Entity local = Minecraft.getInstance().player;
        if (local != null) {
            collectEntity(local, sink);
        }
        for (Entity entity : level.entitiesForRendering()) {
            if (entity != local) {
                collectEntity(entity, sink);
            }
        }

        // Flashes fade out linearly over their lifetime
        long now = level.getGameTime();
        // Drops expired flashes and any whose start lies after the current game time.
        flashes.removeIf(flash -> now < flash.started() || now >= flash.expires());
        for (Flash flash : flashes) {
            Source source = sources.get(flash.type());
            if (source != null) {
                // Brightness scales with the remaining share of the lifetime: brightness 12,
                // started 100, expires 110, now 105 gives 12*5/10 = 6; at 109 it gives 1.2, which
                // rounds to 1.
                int brightness = Math.round(source.brightness()
                        * (flash.expires() - now)
                        / (float) (flash.expires() - flash.started()));
                sink.point(flash.id(), flash.position(), source.profile(), brightness);
            }
        }
    }

    /**
     * Removed entities and spectators emit nothing. A living entity gets at most one glow point,
     * and a dragon may also get a laser line.
     */
    private void collectEntity(Entity entity, DynamicLights.Sink sink) {
        if (entity.isRemoved() || entity.isSpectator()) {
            return;
        }
        // Entity id in the high bits, low bits distinguish lights of the same entity
        long id = (long) entity.getId() << 32;
        if (entity instanceof LivingEntity living) {
            // Shine takes precedence over Glowing, so an entity with both gets only the shine
            // light.
            Source source = living.hasEffect(ModEffects.SHINE)
                    ? sources.get(SHINE)
                    : living.hasEffect(MobEffects.GLOWING) ? sources.get(GLOWING) : null;
            if (source != null) {
                sink.point(
                        id,
                        new Vec3(
                                entity.getX(), entity.getEyeY() - 0.3D, entity.getZ()),
                        source.profile(),
                        source.brightness());
            }
        }
        // The laser runs from its origin along the view vector for laser range blocks; id | 1
        // keeps it apart from the same entity's glow point, which uses the bare shifted id.
        if (entity instanceof PrimeEnderDragon dragon && dragon.getLaserRange() > 0.0F) {
            Source source = sources.get(DRAGON_LASER);
            if (source != null) {
                Vec3 start = dragon.getLaserOrigin(1.0F);
                Vec3 end = start.add(
                        dragon.getViewVector(1.0F).scale(dragon.getLaserRange()));
                sink.line(
                        id | 1L,
                        start,
                        end,
                        source.profile().color(),
                        source.brightness());
            }
        }
    }

    /**
     * Resets level-bound state and the phaseblade cache, so the next collect or flash starts
     * fresh.
     */
    public static void clearWorld() {
        INSTANCE.useLevel(null);
        INSTANCE.phaseLevel = null;
        INSTANCE.phaseTick = Long.MIN_VALUE;
        INSTANCE.thrownColors.clear();
    }

    /**
     * Flashes and attachment ids are only valid for the level they were made in, so they are
     * dropped when a different level, or null, is passed.
     */
    private void useLevel(ClientLevel level) {
        if (currentLevel != level) {
            flashes.clear();
            attachmentIds.clear();
            activeAttachments.clear();
            currentLevel = level;
        }
    }

    /**
     * A loaded light: the color profile and the brightness it is emitted at.
     */
    private record Source(LightProfile profile, int brightness) {}

    /**
     * A queued flash: expires is exclusive, and started and expires are game times used for the
     * linear fade.
     */
    private record Flash(
            long id, ResourceLocation type, Vec3 position, long started, long expires) {}
}
