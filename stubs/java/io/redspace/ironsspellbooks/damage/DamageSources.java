// Stand-in for ISS's DamageSources: spell damage posts SpellDamageEvent, then hurts the target.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;

public class DamageSources {
    public static boolean applyDamage(Entity target, float baseAmount, DamageSource damageSource) {
        float amount = baseAmount;
        if (target instanceof LivingEntity living && damageSource instanceof SpellDamageSource spellSource) {
            SpellDamageEvent event = new SpellDamageEvent(living, baseAmount, spellSource);
            if (MinecraftForge.EVENT_BUS.post(event)) return false;
            amount = event.getAmount();
        }
        // The target's school resistance plays no part here, while ISS scales spell damage by it.
        return target.m_6469_(damageSource, amount);
    }
}
