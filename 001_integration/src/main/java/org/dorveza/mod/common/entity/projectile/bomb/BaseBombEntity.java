/*
 * Bomb with an optional emitter; the test expects one emitted by an active lava pillar to select a
 * light.
 */
package org.dorveza.mod.common.entity.projectile.bomb;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BaseBombEntity extends Entity {
    @Nullable
    public Entity emitter;

    public BaseBombEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
