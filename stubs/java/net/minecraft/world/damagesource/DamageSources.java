// Stand-in for Minecraft's DamageSources: a level's factory of plain damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageSources {
    private final DamageSource generic = new DamageSource(
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", "generic")), null, null);

    public DamageSource m_269425_() {
        return generic;
    }
}
