// Stand-in for ISS's SpellDamageEvent: posted before spell damage lands; the amount can be changed.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class SpellDamageEvent extends Event {
    private final LivingEntity target;
    private final SpellDamageSource spellDamageSource;
    private float amount;

    public SpellDamageEvent(LivingEntity target, float amount, SpellDamageSource spellDamageSource) {
        this.target = target;
        this.amount = amount;
        this.spellDamageSource = spellDamageSource;
    }

    public LivingEntity getEntity() {
        return target;
    }

    public SpellDamageSource getSpellDamageSource() {
        return spellDamageSource;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
