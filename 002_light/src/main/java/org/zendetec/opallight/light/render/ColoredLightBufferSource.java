/*
 * Wraps a buffer source so vertex colours set through it are scaled by a tint, such as a sample
 * result.
 */
package org.zendetec.opallight.light.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.*;

public final class ColoredLightBufferSource implements MultiBufferSource {
    private final MultiBufferSource source;
    private final int tint;

    public ColoredLightBufferSource(MultiBufferSource source, long tint) {
        this.source = source;
        // The cast keeps the low 32 bits, 0xAARRGGBB; only the RGB bytes are used.
        this.tint = (int) tint;
    }

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        VertexConsumer buffer = source.getBuffer(type);
        return new VertexConsumer() {
            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                // Integer scaling truncates: red 200 under tint red 0x80 becomes 200 * 128 / 255 =
                // 100; alpha passes through.
                buffer.setColor(red * (tint >> 16 & 0xFF) / 255, green * (tint >> 8 & 0xFF) / 255, blue * (tint & 0xFF) / 255, alpha);
                return this;
            }
        };
    }
}
