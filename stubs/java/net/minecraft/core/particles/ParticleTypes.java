// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/**
 * Types here are plain objects, never entered into the particle registry.
 */
public final class ParticleTypes {
    public static final SimpleParticleType f_123812_ = new SimpleParticleType(new ResourceLocation("minecraft", "explosion_emitter"), true);
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(new ResourceLocation("minecraft", "explosion"), true);
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false, DustParticleOptions.DESERIALIZER) {
        @Override
        public com.mojang.serialization.Codec<DustParticleOptions> m_7652_() {
            return DustParticleOptions.CODEC;
        }
    };

    private ParticleTypes() {
    }
}
