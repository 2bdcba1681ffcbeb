/*
 * Registers two custom attributes for spell power and magic resistance under the mod's namespace
 * and attaches both to living entities through a modification event. The registry objects resolve
 * only after the deferred register has been registered on the mod bus, so the event handler
 * depends on that ordering.
 */
package com.branovia.forge.init;

import com.branovia.forge.attribute.SpellslingerAttribute;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModAttributes {
	/**
	 * Deferred register for the attribute entries; it must be registered on a mod event bus before
	 * any of its RegistryObjects can be resolved.
	 */
	public static final DeferredRegister<Attribute> REGISTER = DeferredRegister.create(Registries.f_256728_, "irons_epic_spell_slingers");

	public static final RegistryObject<Attribute> SPELLSLINGER_SPELL_POWER = REGISTER.register("spellslinger_spell_power",
			() -> new SpellslingerAttribute("attribute.irons_epic_spell_slingers.spellslinger_spell_power"));

	public static final RegistryObject<Attribute> SPELLSLINGER_MAGIC_RESIST = REGISTER.register("spellslinger_magic_resist",
			() -> new SpellslingerAttribute("attribute.irons_epic_spell_slingers.spellslinger_magic_resist"));

	/**
	 * Adds both attributes to every entity type the event reports, so any of those entities can
	 * hold a value for each. The get() calls resolve the registered instances, so this must run
	 * after attribute registration.
	 */
	public static void onModifyEntityAttributes(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> entityType : event.getTypes()) {
            event.add(entityType, SPELLSLINGER_SPELL_POWER.get());
            event.add(entityType, SPELLSLINGER_MAGIC_RESIST.get());
        }
    }
}
