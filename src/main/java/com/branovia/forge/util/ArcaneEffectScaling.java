/*
 * Holds the per-level tables and power rules that size arcane effects: durations, sickness
 * percentages, radii and a distance test. Each level lookup goes through clampIndex, so levels
 * outside 1–4 use the nearest entry. Each power factor goes through clampPowerScale, so it stays
 * between 1 and 2. Durations are half the table seconds times power, converted to ticks with a
 * minimum of one.
 */
package com.branovia.forge.util;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ArcaneEffectScaling {
    private static final float MAX_POWER_SCALE = 2.0f;
    /**
     * Each table has one entry per level: index 0 for level 1 through index 3 for level 4.
     */
    private static final float[] SICKNESS_BASE_PERCENT = new float[]{0.10f, 0.20f, 0.30f, 0.40f};
    private static final float[] SICKNESS_INTENDED_SECONDS = new float[]{15.0f, 30.0f, 45.0f, 60.0f};
    private static final float[] NULLIFICATION_INTENDED_SECONDS = new float[]{8.0f, 15.0f, 22.0f, 30.0f};
    private static final float[] EXPLOSIVE_RADIUS = new float[]{4.5f, 7.5f, 9.0f, 12.0f};
    private static final float[] STUN_RADIUS = new float[]{6.0f, 9.0f, 12.0f, 18.0f};

    private ArcaneEffectScaling() {
    }

    public static float cappedPowerScale(SchoolType school, LivingEntity shooter) {
        // A missing school or shooter gives the neutral scale of 1.
        if (school == null || shooter == null) {
            return 1.0f;
        }
        return clampPowerScale((float) school.getPowerFor(shooter));
    }

    public static int sicknessAmplifier(int spellLevel) {
        return clampIndex(spellLevel);
    }

    public static float sicknessPercent(int amplifier, float powerScale) {
        // The amplifier is clamped to 0–3 on its own; for example, amplifier 2 at power 1.5 gives
        // 0.30 × 1.5 = 0.45.
        float basePercent = SICKNESS_BASE_PERCENT[Math.max(0, Math.min(amplifier, SICKNESS_BASE_PERCENT.length - 1))];
        return basePercent * clampPowerScale(powerScale);
    }

    public static int sicknessDurationTicks(int spellLevel, float powerScale) {
        // For example, level 4 at power 1.5 gives 60 × 0.5 × 1.5 = 45 s, or 900 ticks.
        return secondsToTicks(SICKNESS_INTENDED_SECONDS[clampIndex(spellLevel)] * 0.5f * clampPowerScale(powerScale));
    }

    public static int nullificationDurationTicks(int spellLevel, float powerScale) {
        return secondsToTicks(NULLIFICATION_INTENDED_SECONDS[clampIndex(spellLevel)] * 0.5f * clampPowerScale(powerScale));
    }

    public static float explosiveRadius(int spellLevel) {
        return EXPLOSIVE_RADIUS[clampIndex(spellLevel)];
    }

    public static float stunRadius(int spellLevel) {
        return STUN_RADIUS[clampIndex(spellLevel)];
    }

    public static boolean isWithinRadius(Entity source, LivingEntity target, float radius) {
        Vec3 center = source.m_20182_();
        // The target point is the target's position raised by half of m_20206_, and the boundary
        // is inclusive.
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        return targetCenter.m_82554_(center) <= radius;
    }

    private static int clampIndex(int spellLevel) {
        // Level 0 or a negative level maps to index 0, and level 7 maps to index 3.
        int level = Math.max(1, spellLevel);
        return Math.min(level, 4) - 1;
    }

    private static float clampPowerScale(float powerScale) {
        // A power of 0.5 becomes 1.0 and 3.0 becomes 2.0, so power never drops values below the
        // table and at most doubles them.
        return Math.max(1.0f, Math.min(MAX_POWER_SCALE, powerScale));
    }

    private static int secondsToTicks(float seconds) {
        // Rounds to the nearest tick at 20 ticks per second and never returns less than 1.
        return Math.max(1, Math.round(seconds * 20.0f));
    }
}
