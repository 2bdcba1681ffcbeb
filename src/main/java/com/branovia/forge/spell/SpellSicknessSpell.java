/*
 * Defines an instant spell that damages every living entity within a radius of a source entity and
 * applies a sickness debuff to each one, with particles. onCast only works out the radius from the
 * level and passes the work to applyEffect. applyEffect can also be called with a separate source
 * entity, shooter and school. It resolves the school and scales damage by the shooter's school
 * power. It then collects candidates in a box, filters them by shooter relations and a spherical
 * distance check, and for each remaining target applies damage, sickness state, a mob effect,
 * debug output and a particle burst. getUniqueInfo repeats the same level formulas for the tooltip
 * at neutral power.
 */
package com.branovia.forge.spell;

import com.branovia.forge.debug.DebugCategory;
import com.branovia.forge.debug.DebugDispatcher;
import com.branovia.forge.debug.DebugSubcategory;
import com.branovia.forge.effect.EffectParticleHelper;
import com.branovia.forge.init.ModEffects;
import com.branovia.forge.init.ModSchools;
import com.branovia.forge.util.ArcaneEffectScaling;
import com.branovia.forge.util.ArcaneEffectState;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

public class SpellSicknessSpell extends AbstractSpell {

    /**
     * spellPowerPerLevel is zero, so the base spell power of 6 does not rise with level, and a
     * cast time of 0 matches the instant cast type.
     */
    public SpellSicknessSpell() {
        this.baseManaCost = 25;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 0;
        this.castTime = 0;
    }

    @Override public ResourceLocation getSpellResource() { return new ResourceLocation("irons_epic_spell_slingers", "spell_sickness"); }

    @Override
    public DefaultConfig getDefaultConfig() {
        return new DefaultConfig(cfg -> cfg
            .setMinRarity(SpellRarity.EPIC)
            .setMaxLevel(4)
            .setSchoolResource(new ResourceLocation("irons_epic_spell_slingers", "spellslinging"))
            .setCooldownSeconds(37D)
            .setAllowCrafting(true));
    }

    @Override public CastType getCastType() { return CastType.INSTANT; }

    @Override
    public SchoolType getSchoolType() {
        return ModSchools.SPELLSLINGING.get();
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return spellLevel == 1;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Same level formulas as onCast and applyEffect, but with a power scale of 1, so the
        // tooltip shows unscaled values. For example, level 2 gives radius 15, damage 12, 30 × 0.5
        // = 15 s (300 ticks), and amplifier 1, whose 0.20 base displays as 20%.
        float radius = 12f + (spellLevel - 1) * 3f;
        float damage = spellLevel * 6f;
        int durationTicks = ArcaneEffectScaling.sicknessDurationTicks(spellLevel, 1f);
        int amplifier = ArcaneEffectScaling.sicknessAmplifier(spellLevel);
        float vulnerabilityPercent = ArcaneEffectScaling.sicknessPercent(amplifier, 1f) * 100f;

        return List.of(
            Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(damage, 1)),
            Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(radius, 1)),
            Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(durationTicks, 1)),
            Component.m_237110_("ui.irons_epic_spell_slingers.spell_resist_reduction", Utils.stringTruncation(vulnerabilityPercent, 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The caster is both source and shooter, so the area centers on the caster, the caster
        // itself is skipped by the target filter, and damage scales with the caster's power; level
        // 3 gives a radius of 12 + 2 × 3 = 18.
        applyEffect(entity, entity, null, 12f + (spellLevel - 1) * 3f, spellLevel);
    }

    public void applyEffect(Entity source, @Nullable LivingEntity shooter, @Nullable SchoolType overrideSchool,
                            float radius, int spellLevel) {
        // Returns before any lookup, damage or particles when the source level's f_46443_ flag is
        // set.
        if (source.m_9236_().f_46443_) return;
        SchoolType effectiveSchool = overrideSchool != null ? overrideSchool : ModSchools.SPELLSLINGING.get();
        // Damage uses the uncapped school power, while duration below uses cappedPowerScale, which
        // is limited to 1–2; with no shooter both are 1. For example, level 2 at power 2.5 deals
        // 12 × 2.5 = 30 damage, but its duration uses 2.0.
        float shooterPower = shooter != null ? (float) effectiveSchool.getPowerFor(shooter) : 1f;
        float baseDamage = spellLevel * 6f;
        float finalDamage = baseDamage * shooterPower;

        // Damage is attributed to the school's first registered spell, or to this spell if the school has none
        List<AbstractSpell> schoolSpells = SpellRegistry.getSpellsForSchool(effectiveSchool);
        AbstractSpell repSpell = schoolSpells.isEmpty() ? this : schoolSpells.get(0);
        SpellDamageSource damageSource = repSpell.getDamageSource(source, shooter);

        // A cube with a half-width of radius around the source coordinates, used only as a coarse
        // query; isWithinRadius later cuts it down to a sphere.
        AABB area = new AABB(
            source.m_20185_() - radius, source.m_20186_() - radius, source.m_20189_() - radius,
            source.m_20185_() + radius, source.m_20186_() + radius, source.m_20189_() + radius);
        List<LivingEntity> nearby = source.m_9236_().m_45976_(LivingEntity.class, area);
        float powerScale = ArcaneEffectScaling.cappedPowerScale(effectiveSchool, shooter);
        int duration = ArcaneEffectScaling.sicknessDurationTicks(spellLevel, powerScale);
        // Computed once and shared by all targets; the amplifier depends only on level, so level 1
        // gives 0 and level 4 or higher gives 3.
        int amplifier = ArcaneEffectScaling.sicknessAmplifier(spellLevel);

        // Logs the resolved school, sickness effect id, radius and level once per cast to
        // listeners that have effect-application debugging enabled.
        if (source.m_9236_() instanceof ServerLevel serverLevel) {
            DebugDispatcher.dispatchToEnabled(serverLevel, DebugCategory.EFFECT, DebugSubcategory.EFFECT_APPLICATION,
                "lookup school=" + effectiveSchool.getId() + ", sickness_effect=" + ModEffects.getEffectId(ModEffects.getSicknessEffect()) + ", radius=" + radius + ", spell_level=" + spellLevel);
        }

        for (LivingEntity target : nearby) {
            // With a shooter, the loop skips the shooter itself, targets that pass the m_7307_
            // check against the shooter, and ownable targets whose m_21805_ equals the shooter's
            // m_20148_; with no shooter, nothing is filtered here.
            if (shooter != null) {
                if (target == shooter || target.m_7307_(shooter)) continue;
                if (target instanceof OwnableEntity owned && shooter.m_20148_().equals(owned.m_21805_())) continue;
            }
            // Targets inside the box but beyond radius from the source, such as those near its
            // corners, receive neither damage nor sickness.
            if (!ArcaneEffectScaling.isWithinRadius(source, target, radius)) continue;
            DamageSources.applyDamage(target, finalDamage, damageSource);
            // Per target, damage comes first; then ArcaneEffectState records the scaled amplifier
            // and power, and then a MobEffectInstance is added with amplifier 0, so the mob effect
            // itself does not carry the scaled amplifier.
            ArcaneEffectState.applySickness(target, effectiveSchool, duration, amplifier, powerScale);
            target.m_7292_(new MobEffectInstance(ModEffects.getSicknessEffect(), duration, 0));
            if (source.m_9236_() instanceof ServerLevel serverLevel) {
                // effectId may be null, in which case the log prints unknown.
                ResourceLocation effectId = ModEffects.getEffectId(ModEffects.getSicknessEffect());
                DebugDispatcher.dispatchToEnabled(serverLevel, DebugCategory.EFFECT, DebugSubcategory.EFFECT_APPLICATION,
                    "target=" + target.m_7755_().getString() + ", type=" + target.m_6095_().m_147048_() + ", source_spell=" + getSpellResource() + ", school=" + effectiveSchool.getId() + ", effect=" + (effectId != null ? effectId : "unknown") + ", duration=" + duration + ", amplifier=" + amplifier);
            }
            if (source.m_9236_() instanceof ServerLevel serverLevel) EffectParticleHelper.emitSicknessBurst(serverLevel, target, effectiveSchool.getTargetingColor());
        }

        // Dust particles in the school's color around the source
        if (source.m_9236_() instanceof ServerLevel serverLevel) {
            // Forty dust particles of size 1.5, centered half a block above the source and spread
            // 0.4 × radius on each axis, which is 4.8 blocks at radius 12.
            Vector3f color = effectiveSchool.getTargetingColor();
            DustParticleOptions dust = new DustParticleOptions(color, 1.5f);
            serverLevel.m_8767_(dust, source.m_20185_(), source.m_20186_() + 0.5, source.m_20189_(),
                40, radius * 0.4, radius * 0.4, radius * 0.4, 0.05);
        }
    }

}
