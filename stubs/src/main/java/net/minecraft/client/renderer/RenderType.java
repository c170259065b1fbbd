// Stand-in for Minecraft's RenderType: a key for a vertex buffer.
package net.minecraft.client.renderer;

public class RenderType {}
