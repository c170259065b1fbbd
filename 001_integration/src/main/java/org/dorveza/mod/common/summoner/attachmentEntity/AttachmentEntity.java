/*
 * Summoner attachment with a type key, a fixed position and a random id made per instance.
 */
package org.dorveza.mod.common.summoner.attachmentEntity;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.phys.Vec3;

public class AttachmentEntity {
    private final ResourceKey<AttachmentEntity> type;
    /**
     * Generated here rather than passed in, so attachments with equal type and position still get
     * distinct ids.
     */
    private final UUID uuid = UUID.randomUUID();
    private final Vec3 pos;
    public boolean remove;

    public AttachmentEntity(ResourceKey<AttachmentEntity> type, Vec3 pos) {
        this.type = type;
        this.pos = pos;
    }

    public ResourceKey<AttachmentEntity> getType() {
        return type;
    }

    public UUID getUuid() {
        return uuid;
    }

    public boolean isRemove() {
        return remove;
    }

    /**
     * partialTick is unused; each call builds a new node at the fixed position.
     */
    public RenderNode getRenderNode(float partialTick) {
        return new RenderNode(pos);
    }

    public record RenderNode(Vec3 pos) {}
}
