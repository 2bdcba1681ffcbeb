// Stand-in for ISS's ShockwaveParticleOptions: an expanding ring particle with colour, size and flatness.
package io.redspace.ironsspellbooks.particle;

import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import org.joml.Vector3f;

public class ShockwaveParticleOptions implements ParticleOptions {
    public final Vector3f color;
    public final float scale;
    public final boolean isFlat;

    public ShockwaveParticleOptions(Vector3f color, float scale, boolean isFlat) {
        this.color = color;
        this.scale = scale;
        this.isFlat = isFlat;
    }

    @Override
    public ParticleType<?> m_6012_() {
        return ParticleRegistry.SHOCKWAVE_PARTICLE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        ParticleRegistry.writeVector(buffer, color);
        buffer.writeFloat(scale);
        buffer.writeBoolean(isFlat);
    }

    @Override
    public String m_5942_() {
        return ParticleRegistry.SHOCKWAVE_PARTICLE.getId() + " " + color.x() + " " + color.y() + " " + color.z() + " " + scale + " " + isFlat;
    }
}
