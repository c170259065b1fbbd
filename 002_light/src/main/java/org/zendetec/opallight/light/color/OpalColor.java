/*
 * RGB colour with 0..1 channels, read from and written to "#RRGGBB" text.
 */
package org.zendetec.opallight.light.color;

import com.mojang.serialization.*;

public record OpalColor(float r, float g, float b) {
    public static final Codec<OpalColor> CODEC = Codec.STRING.comapFlatMap(OpalColor::parse, OpalColor::hex);

    public static DataResult<OpalColor> parse(String text) {
        // Anything but # and exactly six hex digits, either case, is an error result; "#ff8000"
        // parses to (1, 128/255, 0) and hex writes it back as "#FF8000".
        if (!text.matches("#[0-9a-fA-F]{6}")) return DataResult.error(() -> "Not a #RRGGBB colour: " + text);
        int rgb = Integer.parseInt(text.substring(1), 16);
        return DataResult.success(new OpalColor((rgb >> 16 & 0xFF) / 255F, (rgb >> 8 & 0xFF) / 255F, (rgb & 0xFF) / 255F));
    }

    public String hex() {
        return String.format("#%02X%02X%02X", Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }
}
