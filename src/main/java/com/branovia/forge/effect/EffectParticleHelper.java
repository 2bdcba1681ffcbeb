/*
 * Spawns particle bursts on the server for the sickness and nullification effects around a living
 * target. The four public emitters are built from two private pieces. emitSparks sends a batch of
 * colored sparks from the target's mid-height, scattered over part of its bounding box. emitArcs
 * places single zap particles, each between two random points near the target. Burst variants send
 * more particles than tick variants, and only the nullification burst adds a shockwave. All
 * randomness comes from the level's own random source, so the class keeps no state between calls.
 */
package com.branovia.forge.effect;

import com.branovia.forge.particle.ColoredZapParticleOption;

import io.redspace.ironsspellbooks.particle.ShockwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class EffectParticleHelper {
    /**
     * Fixed accent color that every sickness emission sends alongside the caller's school color.
     */
    private static final Vector3f SICKNESS_ACCENT = new Vector3f(0.2f, 0.8f, 0.2f);
    public static final Vector3f NEUTRAL_NULLIFICATION = new Vector3f(0.82f, 0.88f, 1.0f);

    private EffectParticleHelper() {
    }

    public static void emitSicknessBurst(ServerLevel level, LivingEntity target, Vector3f schoolColor) {
        // A burst sends 10 accent sparks plus 28 school-colored sparks, and the school sparks get
        // a higher speed value; the tick variant below sends only 2 plus 11.
        emitSparks(level, target, SICKNESS_ACCENT, 10, 0.012);
        emitSparks(level, target, schoolColor, 28, 0.028);
    }

    public static void emitSicknessTick(ServerLevel level, LivingEntity target, Vector3f schoolColor) {
        emitSparks(level, target, SICKNESS_ACCENT, 2, 0.01);
        emitSparks(level, target, schoolColor, 11, 0.016);
    }

    public static void emitNullificationBurst(ServerLevel level, LivingEntity target, Vector3f color) {
        emitArcs(level, target, color, 6, 0.48f);
        emitSparks(level, target, color, 8, 0.02);
        // A single shockwave with zero offsets and zero speed, placed at the target's horizontal
        // position and half its height up.
        level.m_8767_(new ShockwaveParticleOptions(color, 0.8f, true), target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
    }

    public static void emitNullificationTick(ServerLevel level, LivingEntity target, Vector3f color) {
        emitArcs(level, target, color, 4, 0.34f);
        emitSparks(level, target, color, 4, 0.015);
    }

    /**
     * Each arc draws its two endpoints independently, so arc length and direction vary from arc to
     * arc. The start is the spawn position, and the end point is carried inside the particle
     * option.
     */
    private static void emitArcs(ServerLevel level, LivingEntity target, Vector3f color, int count, float spread) {
        RandomSource random = level.f_46441_;
        for (int i = 0; i < count; i++) {
            Vec3 start = randomPointAroundTarget(target, random, spread);
            Vec3 end = randomPointAroundTarget(target, random, spread);
            level.m_8767_(new ColoredZapParticleOption(end, color), start.f_82479_, start.f_82480_, start.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void emitSparks(ServerLevel level, LivingEntity target, Vector3f color, int count, double speed) {
        double x = target.m_20185_();
        double y = target.m_20186_() + target.m_20206_() * 0.5;
        double z = target.m_20189_();
        // The scatter offsets are 35% of the bounding box on each axis. For a target 0.6 wide and
        // 1.8 tall, that gives 0.21, 0.63 and 0.21.
        level.m_8767_(new SparkParticleOptions(color), x, y, z, count, target.m_20205_() * 0.35, target.m_20206_() * 0.35, target.m_20205_() * 0.35, speed);
    }

    /**
     * Horizontally the point falls within 0.8 box widths of the center. Vertically it falls
     * between 20% and 80% of the height. Each axis is then jittered by up to half of spread. With
     * width 0.6 and spread 0.48, x ranges about ±0.48, plus a further ±0.24.
     */
    private static Vec3 randomPointAroundTarget(LivingEntity target, RandomSource random, float spread) {
        double x = target.m_20185_() + (random.m_188500_() - 0.5) * target.m_20205_() * 1.6;
        double y = target.m_20186_() + target.m_20206_() * (0.2 + random.m_188500_() * 0.6);
        double z = target.m_20189_() + (random.m_188500_() - 0.5) * target.m_20205_() * 1.6;
        return new Vec3(x, y, z).m_82520_((random.m_188500_() - 0.5) * spread, (random.m_188500_() - 0.5) * spread, (random.m_188500_() - 0.5) * spread);
    }
}
