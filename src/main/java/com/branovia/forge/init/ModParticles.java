/*
 * Registers the colored zap particle type and builds it through a small helper that ties a
 * deserializer to a codec. The helper subclasses ParticleType anonymously so that the type returns
 * the option class's own codec.
 */
package com.branovia.forge.init;

import com.branovia.forge.particle.ColoredZapParticleOption;
import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Centralizes custom particle registrations and factories. */
public final class ModParticles {

    public static final DeferredRegister<ParticleType<?>> REGISTER =
            DeferredRegister.create(Registries.f_256890_, "irons_epic_spell_slingers");

    /**
     * Both the deserializer and the codec come from ColoredZapParticleOption, so the particle's
     * options are read and encoded by that class.
     */
    public static final RegistryObject<ParticleType<ColoredZapParticleOption>> COLORED_ZAP =
            REGISTER.register("colored_zap", () -> createType(
                    ColoredZapParticleOption.DESERIALIZER,
                    ColoredZapParticleOption.CODEC));

    private ModParticles() {
    }

    /**
     * Returns an anonymous ParticleType whose overridden m_7652_ hands back the given codec. The
     * false flag and the deserializer go straight to the ParticleType constructor.
     */
    private static <T extends ParticleOptions> ParticleType<T> createType(
            ParticleOptions.Deserializer<T> deserializer,
            Codec<T> codec) {
        return new ParticleType<>(false, deserializer) {
            @Override
            public Codec<T> m_7652_() {
                return codec;
            }
        };
    }
}
