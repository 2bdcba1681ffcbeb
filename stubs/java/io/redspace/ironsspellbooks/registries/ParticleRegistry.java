// Stand-in for ISS's ParticleRegistry: the spark and shockwave particle types, with their text and network forms.
package io.redspace.ironsspellbooks.registries;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.particle.ShockwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.ExtraCodecs;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.joml.Vector3f;

public class ParticleRegistry {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, IronsSpellbooks.MODID);

    public static final RegistryObject<ParticleType<SparkParticleOptions>> SPARK_PARTICLE = PARTICLE_TYPES.register("spark",
            () -> type(new ParticleOptions.Deserializer<>() {
                public SparkParticleOptions m_5739_(ParticleType<SparkParticleOptions> type, StringReader reader) throws CommandSyntaxException {
                    return new SparkParticleOptions(readVector(reader));
                }

                public SparkParticleOptions m_6507_(ParticleType<SparkParticleOptions> type, FriendlyByteBuf buffer) {
                    return new SparkParticleOptions(readVector(buffer));
                }
            }, ExtraCodecs.f_252432_.xmap(SparkParticleOptions::new, options -> options.color)));

    public static final RegistryObject<ParticleType<ShockwaveParticleOptions>> SHOCKWAVE_PARTICLE = PARTICLE_TYPES.register("shockwave",
            () -> type(new ParticleOptions.Deserializer<>() {
                public ShockwaveParticleOptions m_5739_(ParticleType<ShockwaveParticleOptions> type, StringReader reader) throws CommandSyntaxException {
                    Vector3f color = readVector(reader);
                    reader.expect(' ');
                    float scale = reader.readFloat();
                    reader.expect(' ');
                    return new ShockwaveParticleOptions(color, scale, reader.readBoolean());
                }

                public ShockwaveParticleOptions m_6507_(ParticleType<ShockwaveParticleOptions> type, FriendlyByteBuf buffer) {
                    return new ShockwaveParticleOptions(readVector(buffer), buffer.readFloat(), buffer.readBoolean());
                }
            }, Codec.FLOAT.listOf().xmap(
                    list -> new ShockwaveParticleOptions(new Vector3f(list.get(0), list.get(1), list.get(2)), list.get(3), list.get(4) != 0),
                    options -> List.of(options.color.x(), options.color.y(), options.color.z(), options.scale, options.isFlat ? 1f : 0f))));

    private static <T extends ParticleOptions> ParticleType<T> type(ParticleOptions.Deserializer<T> deserializer, Codec<T> codec) {
        return new ParticleType<>(false, deserializer) {
            @Override
            public Codec<T> m_7652_() {
                return codec;
            }
        };
    }

    private static Vector3f readVector(StringReader reader) throws CommandSyntaxException {
        reader.expect(' ');
        float x = reader.readFloat();
        reader.expect(' ');
        float y = reader.readFloat();
        reader.expect(' ');
        return new Vector3f(x, y, reader.readFloat());
    }

    private static Vector3f readVector(FriendlyByteBuf buffer) {
        return new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
    }

    public static void writeVector(FriendlyByteBuf buffer, Vector3f color) {
        buffer.writeFloat(color.x());
        buffer.writeFloat(color.y());
        buffer.writeFloat(color.z());
    }
}
