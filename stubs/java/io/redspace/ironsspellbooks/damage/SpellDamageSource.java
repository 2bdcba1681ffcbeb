// Stand-in for ISS's SpellDamageSource: a damage source of the spell's school damage type that knows its spell.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class SpellDamageSource extends DamageSource {
    private final AbstractSpell spell;

    private SpellDamageSource(Entity directEntity, Entity causingEntity, AbstractSpell spell) {
        super(spell.getSchoolType().getDamageType(), directEntity, causingEntity);
        this.spell = spell;
    }

    public static SpellDamageSource source(Entity directEntity, Entity causingEntity, AbstractSpell spell) {
        return new SpellDamageSource(directEntity, causingEntity, spell);
    }

    public AbstractSpell spell() {
        return spell;
    }
}
