// Stand-in for ISS's SparkParticleOptions: a spark particle in one colour.
package io.redspace.ironsspellbooks.particle;

import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import org.joml.Vector3f;

public class SparkParticleOptions implements ParticleOptions {
    public final Vector3f color;

    public SparkParticleOptions(Vector3f color) {
        this.color = color;
    }

    @Override
    public ParticleType<?> m_6012_() {
        return ParticleRegistry.SPARK_PARTICLE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        ParticleRegistry.writeVector(buffer, color);
    }

    @Override
    public String m_5942_() {
        return ParticleRegistry.SPARK_PARTICLE.getId() + " " + color.x() + " " + color.y() + " " + color.z();
    }
}
