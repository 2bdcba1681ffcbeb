/*
 * Declares a ranged attribute that has a default of 1.0 and is clamped to -100..100, and that also
 * implements IMagicAttribute from Iron's Spellbooks.
 */
package com.branovia.forge.attribute;

import io.redspace.ironsspellbooks.api.attribute.IMagicAttribute;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public class SpellslingerAttribute extends RangedAttribute implements IMagicAttribute {

    public SpellslingerAttribute(String descriptionId) {
        super(descriptionId, 1.0, -100.0, 100.0);
        this.m_22084_(true);
    }

}
