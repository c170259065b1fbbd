/*
 * Lava pillar with an active flag, false until set; the test expects an active pillar to select a
 * light definition.
 */
package org.dorveza.mod.common.entity.projectile;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class HillLavaPillarProjectile extends Entity {
    public boolean active;

    public HillLavaPillarProjectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isActive() {
        return active;
    }
}
