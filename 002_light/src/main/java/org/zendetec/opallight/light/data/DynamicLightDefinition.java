/*
 * One light entry as stored in data: a required "#RRGGBB" color, a required light_level from 0 to
 * 15 and an optional cycle of at least 1, so a cycle read from data is never zero. Out-of-range
 * values fail parsing.
 */
package org.zendetec.opallight.light.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import org.zendetec.opallight.light.color.OpalColor;

public record DynamicLightDefinition(OpalColor color, int lightLevel, Optional<Integer> cycle) {
    public static final Codec<DynamicLightDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        OpalColor.CODEC.fieldOf("color").forGetter(DynamicLightDefinition::color),
        Codec.intRange(0, 15).fieldOf("light_level").forGetter(DynamicLightDefinition::lightLevel),
        Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("cycle").forGetter(DynamicLightDefinition::cycle)
    ).apply(instance, DynamicLightDefinition::new));
}
