/*
 * Holds the laser state that light code reads: the range starts at zero and the origin at the
 * world origin.
 */
package org.dorveza.mod.common.entity.boss;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PrimeEnderDragon extends LivingEntity {
    public float laserRange;
    public Vec3 laserOrigin = Vec3.ZERO;

    public PrimeEnderDragon(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getLaserRange() {
        return laserRange;
    }

    /**
     * partialTick is ignored; the stored origin is returned as is.
     */
    public Vec3 getLaserOrigin(float partialTick) {
        return laserOrigin;
    }
}
