// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public record BlockState(int lightEmission) {
    /**
     * Level and pos are ignored; NeoForge lets the block use them.
     */
    public int getLightEmission(Level level, BlockPos pos) { return lightEmission; }
}
