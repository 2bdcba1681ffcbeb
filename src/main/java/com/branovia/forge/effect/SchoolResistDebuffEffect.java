/*
 * Mob effect that makes a target's per-school sickness visible. On selected ticks on the server it
 * prunes and syncs that state through ArcaneEffectState. It then sends one small spark pulse for
 * each active school and reports the run to the debug dispatcher. Its description id and display
 * name use one fixed translation key. The client side draws it with the sickness renderer family.
 */
package com.branovia.forge.effect;

import com.branovia.forge.client.ArcaneEffectIconRenderer;
import com.branovia.forge.client.ArcaneMobEffectClientRenderer;
import com.branovia.forge.debug.DebugCategory;
import com.branovia.forge.debug.DebugDispatcher;
import com.branovia.forge.debug.DebugSubcategory;
import com.branovia.forge.init.ModEffects;
import com.branovia.forge.util.ArcaneEffectState;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

public class SchoolResistDebuffEffect extends MagicMobEffect {

    public SchoolResistDebuffEffect() {
        // Harmful category. The color argument is handed to the base magic effect unchanged.
        super(MobEffectCategory.HARMFUL, 0xFFFFFF);
    }

    @Override
    public String m_19481_() {
        return "effect.irons_epic_spell_slingers.spell_sickness_base";
    }

    @Override
    public Component m_19482_() {
        return Component.m_237115_("effect.irons_epic_spell_slingers.spell_sickness_base");
    }

    @Override
    public void m_6742_(LivingEntity target, int amplifier) {
        // Only the server prunes, spawns particles and logs; on the client this tick does nothing.
        if (target.m_9236_() instanceof ServerLevel level) {
            // Pruning comes first, so the school list read on the next line is taken after the
            // sync.
            ArcaneEffectState.pruneAndSyncSickness(target);
            for (SchoolType school : ArcaneEffectState.getActiveSicknessSchools(target)) {
                // Each active school adds 13 sparks, so two schools give 26 per pulse. With no
                // schools, only the debug line is sent.
                EffectParticleHelper.emitSicknessTick(level, target, school.getTargetingColor());
            }
            DebugDispatcher.dispatchToEnabled(level, DebugCategory.EFFECT, DebugSubcategory.EFFECT_EXECUTION,
                    "target=" + target.m_7755_().getString()
                            + ", type=" + target.m_6095_().m_147048_()
                            + ", effect=" + ModEffects.getEffectId(this)
                            + ", schools=" + ArcaneEffectState.buildSchoolListText(target, true).getString()
                            + ", particles_emitted=true");
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // The effect tick runs when the remaining duration is a multiple of 16: for example at 48
        // and 32, but not at 40.
        return duration % 16 == 0;
    }

    @Override
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
        consumer.accept(new ArcaneMobEffectClientRenderer(ArcaneEffectIconRenderer.Family.SICKNESS));
    }
}
