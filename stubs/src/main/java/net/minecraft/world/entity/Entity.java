// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public class Entity {
    private static int nextId;
    private final int id = nextId++;
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 viewVector = new Vec3(0, 0, 1);
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private boolean removed;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }

    /**
     * Every entity's eyes sit 1.62 above its feet here, while Minecraft uses each entity's own eye
     * height.
     */
    public double getEyeY() { return position.y + 1.62D; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public Vec3 getViewVector(float partialTick) { return viewVector; }
    public void setViewVector(Vec3 viewVector) { this.viewVector = viewVector; }

    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, ignored -> type.defaultValue().get());
    }
    public boolean isRemoved() { return removed; }
    /**
     * Only flags the entity, which stays in the level's list, unlike Minecraft, which removes it.
     */
    public void discard() { removed = true; }
    public boolean isSpectator() { return false; }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
}
