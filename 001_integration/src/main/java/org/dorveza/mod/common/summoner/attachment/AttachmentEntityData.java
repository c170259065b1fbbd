/*
 * Holds the attachments to draw; the getter returns the live list, which callers add to and clear
 * directly.
 */
package org.dorveza.mod.common.summoner.attachment;

import java.util.*;

import org.dorveza.mod.common.summoner.attachmentEntity.AttachmentEntity;

public class AttachmentEntityData {
    private final List<AttachmentEntity> renderCache = new ArrayList<>();

    public List<AttachmentEntity> getRenderCache() {
        return renderCache;
    }
}
