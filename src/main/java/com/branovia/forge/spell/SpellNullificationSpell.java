/*
 * Silences spell casting around a point. applyEffect is the shared entry point: onCast calls it
 * with the caster as both source and shooter and no school, and other code can call it with a
 * projectile and a school override. applyEffect works out a duration from level and shooter power,
 * gathers living entities in a cube around the source, and skips the shooter, its allies and its
 * owned entities. Each remaining target within the radius gets a school-specific or all-school
 * nullification plus a MobEffect, a debug message and a particle burst. One shockwave particle is
 * then sent for the whole area.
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
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.particle.ShockwaveParticleOptions;

import java.util.List;

import javax.annotation.Nullable;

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

/**
 * Spell Nullification — area-of-effect silence that blocks spell casting for a given school, or for
 * all schools when none is given, across nearby entities. The radius grows with spell level and a
 * ShockwaveParticleOptions visual marks the affected area.
 */
public class SpellNullificationSpell extends AbstractSpell {

    /**
     * Sets mana cost, spell power and cast-time values that AbstractSpell uses. A cast time of 0
     * fits the INSTANT cast type returned below.
     */
    public SpellNullificationSpell() {
        this.baseManaCost = 20;
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
        this.castTime = 0;
    }

    @Override
    public ResourceLocation getSpellResource() {
        // Other code detects this spell by comparing this resource id, so changing it changes
        // which spells are treated as nullification.
        return new ResourceLocation("irons_epic_spell_slingers", "spell_nullification");
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        // Caps the spell at level 4 and ties it to the spellslinging school resource, matching
        // getSchoolType.
        return new DefaultConfig(cfg -> cfg
                .setMinRarity(SpellRarity.EPIC)
                .setMaxLevel(4)
                .setSchoolResource(new ResourceLocation("irons_epic_spell_slingers", "spellslinging"))
                .setCooldownSeconds(19.0)
                .setAllowCrafting(true));
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public SchoolType getSchoolType() {
        return ModSchools.SPELLSLINGING.get();
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Allows a cast only at spellLevel 1. applyEffect does not go through this check, so
        // callers that use it directly are not limited by it.
        return spellLevel == 1;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip uses a fixed power scale of 1.0, so it shows the unscaled duration, not the
        // shooter-capped value that applyEffect computes.
        float radius = ArcaneEffectScaling.stunRadius(spellLevel);
        int durationTicks = ArcaneEffectScaling.nullificationDurationTicks(spellLevel, 1.0f);
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(radius, 1)),
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(durationTicks, 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // With no override school, a normal cast takes the all-school branch. Because the caster
        // is also the shooter, it is excluded from its own silence.
        applyEffect(entity, entity, null, ArcaneEffectScaling.stunRadius(spellLevel), spellLevel);
    }

    /**
     * Applies nullification across the area with an optional school override.
     */
    public void applyEffect(Entity source, @Nullable LivingEntity shooter, @Nullable SchoolType overrideSchool,
                            float radius, int spellLevel) {
        if (source.m_9236_().f_46443_) return;
        // With no override school, power is measured in spellslinging, so a stronger shooter in
        // that school gets longer durations up to the cap in cappedPowerScale.
        float powerScale = ArcaneEffectScaling.cappedPowerScale(
                overrideSchool != null ? overrideSchool : ModSchools.SPELLSLINGING.get(), shooter);
        int durationTicks = ArcaneEffectScaling.nullificationDurationTicks(spellLevel, powerScale);
        // The cube is only a coarse query box. The isWithinRadius check in each loop decides which
        // of these entities are actually affected.
        AABB area = new AABB(source.m_20185_() - radius, source.m_20186_() - radius, source.m_20189_() - radius,
                source.m_20185_() + radius, source.m_20186_() + radius, source.m_20189_() + radius);

        // Both branches below iterate over this one list.
        List<LivingEntity> nearby = source.m_9236_().m_45976_(LivingEntity.class, area);

        // Resolve particle color — uncolored uses the neutral nullification default
        Vector3f particleColor = overrideSchool != null ? overrideSchool.getTargetingColor()
                : ArcaneEffectState.EffectColorDefaults.NEUTRAL_NULLIFICATION;

        // Both branches apply the same exclusions, radius check, MobEffect and particle burst.
        // They differ only in whether nullification is recorded for overrideSchool or for all
        // schools.
        if (overrideSchool != null) {
            if (source.m_9236_() instanceof ServerLevel serverLevel) {
                // Sent once per call, before any target is processed, so it appears even when no
                // entity is affected.
                DebugDispatcher.dispatchToEnabled(serverLevel, DebugCategory.EFFECT, DebugSubcategory.EFFECT_APPLICATION,
                        "lookup school=" + overrideSchool.getId() +
                                ", nullification_effect=" + ModEffects.getEffectId(ModEffects.getNullificationEffect()) +
                                ", radius=" + radius +
                                ", spell_level=" + spellLevel);
            }
            for (LivingEntity target : nearby) {
                // With a null shooter nothing is excluded, so every entity in range is hit. Owned
                // entities are skipped when their owner id equals the shooter's id.
                if (shooter != null && (target == shooter || target.m_7307_(shooter)
                        || (target instanceof OwnableEntity o && shooter.m_20148_().equals(o.m_21805_())))) continue;
                // Radius check
                if (!ArcaneEffectScaling.isWithinRadius(source, target, radius)) continue;
                // The school-specific state and the MobEffect below get the same durationTicks and
                // amplifier 0.
                ArcaneEffectState.applyNullification(target, overrideSchool, durationTicks);
                target.m_7292_(new MobEffectInstance(ModEffects.getNullificationEffect(), durationTicks, 0));
                if (source.m_9236_() instanceof ServerLevel serverLevel) {
                    ResourceLocation effectId = ModEffects.getEffectId(ModEffects.getNullificationEffect());
                    DebugDispatcher.dispatchToEnabled(serverLevel, DebugCategory.EFFECT, DebugSubcategory.EFFECT_APPLICATION,
                            "target=" + target.m_7755_().getString() +
                                    ", type=" + target.m_6095_().m_147048_() +
                                    ", source_spell=" + getSpellResource() +
                                    ", school=" + overrideSchool.getId() +
                                    ", effect=" + (effectId != null ? effectId.toString() : "unknown") +
                                    ", duration=" + durationTicks +
                                    ", amplifier=" + 0);
                }
                // Emits one burst per affected target, tinted with the school's targeting color.
                if (source.m_9236_() instanceof ServerLevel serverLevel)EffectParticleHelper.emitNullificationBurst(serverLevel, target, particleColor);
            }
        } else {
            // All-school branch, taken when there is no override school, which is always the case
            // for onCast.
            for (LivingEntity target : nearby) {
                if (shooter != null && (target == shooter || target.m_7307_(shooter)
                        || (target instanceof OwnableEntity o && shooter.m_20148_().equals(o.m_21805_())))) continue;
                if (!ArcaneEffectScaling.isWithinRadius(source, target, radius)) continue;
                // Records a nullification covering every school rather than one, for the same
                // duration.
                ArcaneEffectState.applyAllSchoolNullification(target, durationTicks);
                target.m_7292_(new MobEffectInstance(ModEffects.getNullificationEffect(), durationTicks, 0));
                if (source.m_9236_() instanceof ServerLevel serverLevel) {
                    ResourceLocation effectId = ModEffects.getEffectId(ModEffects.getNullificationEffect());
                    // Logs the school as all, since this branch has no specific school.
                    DebugDispatcher.dispatchToEnabled(serverLevel, DebugCategory.EFFECT, DebugSubcategory.EFFECT_APPLICATION,
                            "target=" + target.m_7755_().getString() +
                                    ", type=" + target.m_6095_().m_147048_() +
                                    ", source_spell=" + getSpellResource() +
                                    ", school=all" +
                                    ", effect=" + (effectId != null ? effectId.toString() : "unknown") +
                                    ", duration=" + durationTicks +
                                    ", amplifier=" + 0);
                }
                // Bursts here use the neutral default color because this branch has no override
                // school.
                if (source.m_9236_() instanceof ServerLevel serverLevel)EffectParticleHelper.emitNullificationBurst(serverLevel, target, particleColor);
            }
        }
        // Spell-level shockwave using school color from overrideSchool or neutral default
        if (source.m_9236_() instanceof ServerLevel serverLevel) {
            // Sends a single shockwave at the source's center, sized by radius and colored like
            // the bursts. It is sent even when no target was affected.
            serverLevel.m_8767_(
                    new ShockwaveParticleOptions(particleColor, radius, true),
                    source.m_20185_(), source.m_20186_(), source.m_20189_(),
                    1, 0, 0, 0, 0);
        }
    }
}
