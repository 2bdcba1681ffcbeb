/*
 * Declares the resource key for the spell-bullet damage type, which ModSchools passes as the
 * damage type of the spellslinging school.
 */
package com.branovia.forge.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class ModDamageTypes {
	public static final ResourceKey<DamageType> SPELLBULLET = ResourceKey.m_135785_(Registries.f_268580_,
			new ResourceLocation("irons_epic_spell_slingers", "spellbullet"));
}
