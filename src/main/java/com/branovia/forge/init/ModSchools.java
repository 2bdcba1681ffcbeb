/*
 * Registers one new spell school, spellslinging, in the spell school registry. It is wired to the
 * attributes from ModAttributes and the damage type key from ModDamageTypes.
 */
package com.branovia.forge.init;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModSchools {
	public static final DeferredRegister<SchoolType> REGISTER = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, "irons_epic_spell_slingers");

	/**
	 * The attributes and sound are passed as suppliers, so they resolve only when the school asks
	 * for them, after their own registries are filled. Items tagged spellslinging_focus serve as
	 * the school's focus, and the school's name is shown in green.
	 */
	public static final RegistryObject<SchoolType> SPELLSLINGING = REGISTER.register("spellslinging", () -> new SchoolType(
			new ResourceLocation("irons_epic_spell_slingers", "spellslinging"),
			ItemTags.create(new ResourceLocation("irons_epic_spell_slingers", "spellslinging_focus")),
			Component.m_237115_("school.irons_epic_spell_slingers.spellslinging").m_130940_(ChatFormatting.GREEN),
			() -> ModAttributes.SPELLSLINGER_SPELL_POWER.get(),
			() -> ModAttributes.SPELLSLINGER_MAGIC_RESIST.get(),
			() -> SoundEvents.f_11862_,
			ModDamageTypes.SPELLBULLET));
}
