/*
 * Mob effect that shows active spell nullification on a target. On server ticks where the
 * remaining duration is a multiple of 10, it prunes and syncs nullification state through
 * ArcaneEffectState. If anything is still active, it emits arcs and sparks in the color that state
 * supplies and posts a debug line. The client icon comes from the nullification renderer family.
 */
package com.branovia.forge.effect;

import com.branovia.forge.client.ArcaneEffectIconRenderer;
import com.branovia.forge.client.ArcaneMobEffectClientRenderer;
import com.branovia.forge.debug.DebugCategory;
import com.branovia.forge.debug.DebugDispatcher;
import com.branovia.forge.debug.DebugSubcategory;
import com.branovia.forge.init.ModEffects;
import com.branovia.forge.util.ArcaneEffectState;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

import org.joml.Vector3f;

public class SchoolSpellNullificationEffect extends MagicMobEffect {

    public SchoolSpellNullificationEffect() {
        super(MobEffectCategory.HARMFUL, 0xCCDDE5);
    }

    @Override
    public String m_19481_() {
        return "effect.irons_epic_spell_slingers.spell_nullification_base";
    }

    @Override
    public Component m_19482_() {
        return Component.m_237115_("effect.irons_epic_spell_slingers.spell_nullification_base");
    }

    @Override
    public void m_6742_(LivingEntity target, int amplifier) {
        // Client ticks leave at once, so state pruning, particles and logging happen only on the
        // server.
        if (!(target.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Prune first, so the count and color read below are taken after the sync.
        ArcaneEffectState.pruneAndSyncNullification(target);
        int activeCount = ArcaneEffectState.getActiveNullificationCount(target);
        // A zero or negative count ends the pulse quietly, with no particles and no debug message.
        if (activeCount <= 0) {
            return;
        }

        Vector3f color = ArcaneEffectState.getNullificationParticleColor(target);
        // A single color is used for the pulse however many schools are active, unlike the
        // sickness effect, which emits once per school.
        EffectParticleHelper.emitNullificationTick(level, target, color);
        DebugDispatcher.dispatchToEnabled(level, DebugCategory.EFFECT, DebugSubcategory.EFFECT_EXECUTION,
                "target=" + target.m_7755_().getString()
                        + ", type=" + target.m_6095_().m_147048_()
                        + ", effect=" + ModEffects.getEffectId(this)
                        + ", schools=" + ArcaneEffectState.buildSchoolListText(target, false).getString()
                        + ", particles_emitted=true");
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Fires on remaining durations divisible by 10: for example 30 and 20, but not 25.
        return duration % 10 == 0;
    }

    @Override
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
        consumer.accept(new ArcaneMobEffectClientRenderer(ArcaneEffectIconRenderer.Family.NULLIFICATION));
    }
}
