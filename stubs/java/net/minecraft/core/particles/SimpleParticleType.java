// Stand-in for Minecraft's SimpleParticleType: a particle type without parameters, acting as its own options.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Its command string is the name passed in here; Minecraft's class takes only the limiter flag and
 * gets its id from the particle registry.
 */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions, Codec<SimpleParticleType> {
    private static final Deserializer<SimpleParticleType> DESERIALIZER = new Deserializer<>() {
        public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, StringReader reader) { return (SimpleParticleType) type; }
        public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buffer) { return (SimpleParticleType) type; }
    };
    private final ResourceLocation name;

    public SimpleParticleType(ResourceLocation name, boolean overrideLimiter) {
        super(overrideLimiter, DESERIALIZER);
        this.name = name;
    }

    @Override
    public SimpleParticleType m_6012_() { return this; }

    @Override
    public Codec<SimpleParticleType> m_7652_() { return this; }

    @Override
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, SimpleParticleType input) { return DataResult.success(ops.emptyMap()); }

    @Override
    public <T> DataResult<SimpleParticleType> parse(DynamicOps<T> ops, T input) { return DataResult.success(this); }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) { }

    @Override
    public String m_5942_() { return name.toString(); }
}
