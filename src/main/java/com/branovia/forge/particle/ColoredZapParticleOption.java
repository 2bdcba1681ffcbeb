/*
 * Particle options for the colored zap, holding a destination point and an RGB color. CODEC maps
 * the named fields color, dest_x, dest_y and dest_z. DESERIALIZER parses command text and network
 * bytes, which the write override and the text form produce in the same layouts. The color is
 * copied both on the way in and on the way out, so no caller can alter a stored option's color.
 */
package com.branovia.forge.particle;

import com.branovia.forge.init.ModParticles;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class ColoredZapParticleOption implements ParticleOptions {
    /**
     * The lambda receives fields in group order, color first, and passes destination before color
     * to the constructor.
     */
    public static final Codec<ColoredZapParticleOption> CODEC = RecordCodecBuilder.create(
        instance -> instance.group(
            ExtraCodecs.f_252432_.fieldOf("color").forGetter(ColoredZapParticleOption::getColor),
            Codec.DOUBLE.fieldOf("dest_x").forGetter(option -> option.getDestination().f_82479_),
            Codec.DOUBLE.fieldOf("dest_y").forGetter(option -> option.getDestination().f_82480_),
            Codec.DOUBLE.fieldOf("dest_z").forGetter(option -> option.getDestination().f_82481_)
        ).apply(instance, (color, x, y, z) -> new ColoredZapParticleOption(new Vec3(x, y, z), color))
    );

    public static final ParticleOptions.Deserializer<ColoredZapParticleOption> DESERIALIZER =
        new ParticleOptions.Deserializer<ColoredZapParticleOption>() {
            @Override
            public ColoredZapParticleOption m_5739_(ParticleType<ColoredZapParticleOption> type, StringReader reader)
                throws CommandSyntaxException {
                // Command text is a color then a destination, each three space-separated numbers,
                // for example " 1.0 0.5 0.2 10 64 -3".
                Vector3f color = readColor(reader);
                reader.expect(' ');
                double x = reader.readDouble();
                reader.expect(' ');
                double y = reader.readDouble();
                reader.expect(' ');
                double z = reader.readDouble();
                return new ColoredZapParticleOption(new Vec3(x, y, z), color);
            }

            @Override
            public ColoredZapParticleOption m_6507_(ParticleType<ColoredZapParticleOption> type, FriendlyByteBuf buffer) {
                // Destination doubles are read first and color floats second, matching the write
                // override below; changing one order without the other breaks network sync.
                return new ColoredZapParticleOption(
                    new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                    new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat())
                );
            }
        };

    private final Vec3 destination;
    private final Vector3f color;

    public ColoredZapParticleOption(Vec3 destination, Vector3f color) {
        this.destination = destination;
        // Copying lets the caller reuse or change its vector afterwards without altering this
        // option.
        this.color = new Vector3f(color);
    }

    @Override
    public ParticleType<ColoredZapParticleOption> m_6012_() {
        return ModParticles.COLORED_ZAP.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeDouble(this.destination.f_82479_);
        buffer.writeDouble(this.destination.f_82480_);
        buffer.writeDouble(this.destination.f_82481_);
        buffer.writeFloat(this.color.x());
        buffer.writeFloat(this.color.y());
        buffer.writeFloat(this.color.z());
    }

    @Override
    public String m_5942_() {
        // The text form uses the command layout, color before destination, rounded to two
        // decimals, so 0.123 prints as 0.12.
        return String.format(
            "colored_zap %.2f %.2f %.2f %.2f %.2f %.2f",
            this.color.x(),
            this.color.y(),
            this.color.z(),
            this.destination.f_82479_,
            this.destination.f_82480_,
            this.destination.f_82481_
        );
    }

    public Vec3 getDestination() {
        return this.destination;
    }

    public Vector3f getColor() {
        // A copy is returned, so each particle's beamColor is its own vector.
        return new Vector3f(this.color);
    }

    private static Vector3f readColor(StringReader reader) throws CommandSyntaxException {
        // The command's reader still sits on the space after the particle id.
        reader.expect(' ');
        float red = reader.readFloat();
        reader.expect(' ');
        float green = reader.readFloat();
        reader.expect(' ');
        float blue = reader.readFloat();
        return new Vector3f(red, green, blue);
    }
}
