// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;
    /**
     * Takes the emission directly instead of Minecraft's block properties.
     */
    public Block(int lightEmission) { defaultState = new BlockState(lightEmission); }
    public BlockState defaultBlockState() { return defaultState; }
}
