package org.zendetec.opallight.light.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** Multiplies each vertex colour by a tint packed as 0xRRGGBB in the low bits. */
public final class ColoredLightBufferSource implements MultiBufferSource {
    private final MultiBufferSource source;
    private final long tint;

    public ColoredLightBufferSource(MultiBufferSource source, long tint) {
        this.source = source;
        this.tint = tint;
    }

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        VertexConsumer buffer = source.getBuffer(type);
        return new VertexConsumer() {
            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                buffer.setColor(red * (int) (tint >> 16 & 0xFF) / 255, green * (int) (tint >> 8 & 0xFF) / 255, blue * (int) (tint & 0xFF) / 255, alpha);
                return this;
            }
        };
    }
}
