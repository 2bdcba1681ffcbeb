/*
 * Plays an arcane burst at an entity's position on the server: one single particle, a spread of
 * particles scaled by radius, and a sound with a small random pitch change. Client-side levels do
 * nothing.
 */
package com.branovia.forge.util;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class ArcaneExplosionEffectHelper {
    private ArcaneExplosionEffectHelper() {
    }

    public static void play(Entity source, float radius) {
        Level level = source.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        double x = source.m_20185_();
        double y = source.m_20186_();
        double z = source.m_20189_();
        // Spread is 15% of the radius with a floor of 0.1, and the count is four per unit of
        // radius with a floor of 8, so radius 4 gives spread 0.6 and 16 particles.
        double particleSpread = Math.max(0.1D, radius * 0.15D);

        serverLevel.m_8767_(ParticleTypes.f_123812_, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123762_, x, y, z, Math.max(8, Math.round(radius * 4.0F)), particleSpread, particleSpread * 0.5D, particleSpread, 0.02D);
        // Pitch varies from 0.9 up to just under 1.1 on each play.
        serverLevel.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
    }
}
