/*
 * Registers two spells, spell sickness and spell nullification, in the spell registry under the
 * mod's namespace.
 */
package com.branovia.forge.init;

import com.branovia.forge.spell.SpellNullificationSpell;
import com.branovia.forge.spell.SpellSicknessSpell;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModSpells {
    /**
     * The spell registry is addressed by its location rather than by a registry key object.
     */
    public static final DeferredRegister<AbstractSpell> REGISTER = DeferredRegister.create(
        new ResourceLocation("irons_spellbooks", "spells"), 
        "irons_epic_spell_slingers"
    );

    /**
     * The path "spell_sickness" is also used by the effect in ModEffects; they do not collide
     * because spells and effects live in separate registries.
     */
    public static final RegistryObject<AbstractSpell> SPELL_SICKNESS_SPELL = REGISTER.register("spell_sickness", 
            SpellSicknessSpell::new);
    
    public static final RegistryObject<AbstractSpell> SPELL_NULLIFICATION_SPELL = REGISTER.register("spell_nullification", 
            SpellNullificationSpell::new);
}
