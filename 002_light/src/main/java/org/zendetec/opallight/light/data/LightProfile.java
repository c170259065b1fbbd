package org.zendetec.opallight.light.data;

import org.jetbrains.annotations.Nullable;
import org.zendetec.opallight.light.color.OpalColor;

/** cycle: the ticks in which the colour's hue turns once round; null keeps the colour. */
public record LightProfile(OpalColor color, @Nullable Integer cycle) {}
