/*
 * Declares the entity attachment whose default factory gives each holder its own empty
 * AttachmentEntityData, read through getData.
 */
package org.dorveza.mod.common.summoner.register;

import net.neoforged.neoforge.attachment.AttachmentType;

import org.dorveza.mod.common.summoner.attachment.AttachmentEntityData;

public final class SummonerAttachmentTypes {
    public static final AttachmentType<AttachmentEntityData> ENTITY_DATA = new AttachmentType<>(AttachmentEntityData::new);

    private SummonerAttachmentTypes() {}
}
