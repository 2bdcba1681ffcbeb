// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle of a given scale.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Locale;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.ExtraCodecs;
import org.joml.Vector3f;

/**
 * Colour is copied when stored and again when read here; Minecraft's class keeps the vector it is
 * given and returns that same object from getColor.
 */
public class DustParticleOptions implements ParticleOptions {
    public static final Codec<DustParticleOptions> CODEC = RecordCodecBuilder.create(i -> i.group(
            ExtraCodecs.f_252432_.fieldOf("color").forGetter(DustParticleOptions::getColor),
            Codec.FLOAT.fieldOf("scale").forGetter(DustParticleOptions::getScale)).apply(i, DustParticleOptions::new));
    public static final Deserializer<DustParticleOptions> DESERIALIZER = new Deserializer<>() {
        public DustParticleOptions m_5739_(ParticleType<DustParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            float[] v = new float[4];
            for (int i = 0; i < 4; i++) {
                if (i > 0) reader.expect(' ');
                v[i] = reader.readFloat();
            }
            return new DustParticleOptions(new Vector3f(v[0], v[1], v[2]), v[3]);
        }

        public DustParticleOptions m_6507_(ParticleType<DustParticleOptions> type, FriendlyByteBuf buffer) {
            return new DustParticleOptions(new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()), buffer.readFloat());
        }
    };
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    public Vector3f getColor() { return new Vector3f(color); }

    public float getScale() { return scale; }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.DUST; }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) { buffer.writeFloat(color.x()).writeFloat(color.y()).writeFloat(color.z()).writeFloat(scale); }

    @Override
    public String m_5942_() { return String.format(Locale.ROOT, "minecraft:dust %.2f %.2f %.2f %.2f", color.x(), color.y(), color.z(), scale); }
}
