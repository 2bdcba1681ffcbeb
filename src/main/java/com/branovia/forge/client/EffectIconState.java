/*
 * Immutable record of the schools an entity has for sickness and for nullification, plus an
 * all-schools nullification flag.
 */
package com.branovia.forge.client;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record EffectIconState(
        List<ResourceLocation> sicknessSchools,
        List<ResourceLocation> nullificationSchools,
        boolean nullificationAllSchools
) {
    public boolean isEmpty() {
        // True only when both lists are empty and the flag is false. ClientEffectStateCache drops
        // such states.
        return sicknessSchools.isEmpty() && nullificationSchools.isEmpty() && !nullificationAllSchools;
    }
}
