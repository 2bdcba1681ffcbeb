package com.branovia.forge.event;

import com.branovia.forge.item.SpellGunItem;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.util.ArcaneEffectScaling;
import com.branovia.forge.util.ArcaneEffectState;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles SpellDamageEvent for school synergy bonuses and sickness amplification.
 * Also cancels outgoing spells when the caster has 'Nullification' of the spell's school.
 */
@Mod.EventBusSubscriber
public class SpellEffectHandler {

    /**
     * Applies sickness amplification to spell damage, and adds the spell gun's bonus
     * when the caster holds a spell gun of the spell's school.
     */
    @SubscribeEvent
    public static void onSpellDamage(SpellDamageEvent event) {
        LivingEntity target = event.getEntity();
        SchoolType spellSchool = event.getSpellDamageSource().spell().getSchoolType();

        // Spells without a school get neither the sickness multiplier nor the gun bonus.
        if (spellSchool == null) {
            return;
        }

        // Sickness scales damage: a sicknessPercent of 0.25 turns 20 into 25. It runs before the
        // flat gun bonus, so the bonus is never scaled.
        if (ArcaneEffectState.hasSickness(target, spellSchool)) {
            float multiplier = 1.0f + ArcaneEffectScaling.sicknessPercent(
                    ArcaneEffectState.getSicknessAmplifier(target, spellSchool),
                    ArcaneEffectState.getSicknessPowerSnapshot(target, spellSchool));
            event.setAmount(event.getAmount() * multiplier);
        }

        // The gun bonus needs a living caster; other sources stop here after sickness has been
        // applied.
        if (!(event.getSpellDamageSource().m_7639_() instanceof LivingEntity caster)) {
            return;
        }

        ItemStack mainHand = caster.m_21205_();
        if (!(mainHand.m_41720_() instanceof SpellGunItem)) {
            return;
        }

        SchoolType gunSchool = SpellGunNBT.getSchool(mainHand);
        // A gun with no school, or a school other than the spell's, adds nothing.
        if (gunSchool == null || !gunSchool.equals(spellSchool)) {
            return;
        }

        // The bonus is the product of the two NBT values: 4 × 1.5 adds a flat 6. Zero or negative
        // products add nothing.
        float bonus = SpellGunNBT.getBaseDamageBonus(mainHand) * SpellGunNBT.getSpellPowerBonus(mainHand);

        if (bonus > 0) {
            event.setAmount(event.getAmount() + bonus);
        }
    }

    /**
     * Cancels casting spells when the caster has 'Nullification' of the spell's school.
     */
    @SubscribeEvent
    public static void onSpellPreCast(SpellPreCastEvent event) {
        Player entity = event.getEntity();
        SchoolType school = event.getSchoolType();
        
        // A spell with no school can never be blocked by Nullification.
        if (school == null) return;

        // If the player has Nullification for this spell's school, block the cast.
        if (ArcaneEffectState.hasNullification(entity, school)) {
            event.setCanceled(true);
        }
    }
}
