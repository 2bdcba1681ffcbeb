// Stand-in for Forge's RegisterParticleProvidersEvent: the client registration of particle providers.
package net.minecraftforge.client.event;

import java.util.function.BiConsumer;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    private final BiConsumer<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> registrar;

    public RegisterParticleProvidersEvent(BiConsumer<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> registrar) {
        this.registrar = registrar;
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        registrar.accept(type, registration);
    }
}
