/*
 * One collected light: BlockPos-packed position, colour profile and light level.
 */
package org.zendetec.opallight.light.engine;

import org.zendetec.opallight.light.data.LightProfile;

public record LightSource(long pos, LightProfile profile, int lightLevel) {}
