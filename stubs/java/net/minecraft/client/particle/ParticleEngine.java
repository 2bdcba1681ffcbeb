// Stand-in for Minecraft's ParticleEngine: providers by particle type (sprites from each one's particles/<name>.json), particles sent by the server, the live particles, their ticks and drawing.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void register(ParticleType<?> type, SpriteParticleRegistration<?> registration) {
        ResourceLocation key = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        ResourceLocation description = new ResourceLocation(key.m_135827_(), "particles/" + key.m_135815_() + ".json");
        // Minecraft's engine reads these descriptions on resource reload; here they are read at
        // registration, so a missing file throws right away.
        Resource resource = Minecraft.m_91087_().m_91098_().m_213713_(description)
                .orElseThrow(() -> new IllegalStateException("Missing particle description " + description + " for " + key));
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
            for (JsonElement texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) {
                // In Minecraft sprites come from the particle atlas with their own UV bounds; here
                // each sprite covers its whole texture, 0 to 1.
                sprites.add(new TextureAtlasSprite(new ResourceLocation(texture.getAsString()), 0.0F, 1.0F, 0.0F, 1.0F));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        providers.put(type, ((SpriteParticleRegistration) registration).create(random -> sprites.get(random.m_188503_(sprites.size()))));
    }

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        ClientLevel level = Minecraft.m_91087_().level;
        if (provider == null || level == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) add(particle);
        return particle;
    }

    // A particle packet: the options read back from their bytes, then one particle moving at speed, or count spread around the point.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addParticles(ParticleType type, byte[] data, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (!providers.containsKey(type)) return;
        ParticleOptions options = type.getDeserializer().m_6507_(type, new FriendlyByteBuf(data));
        if (count == 0) {
            createParticle(options, x, y, z, speed * dx, speed * dy, speed * dz);
            return;
        }
        for (int i = 0; i < count; i++) {
            createParticle(options, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
    }

    /**
     * Minecraft queues new particles and adds them on the next tick, dropping the oldest past a
     * per-render-type limit; here they join the list at once, with no limit.
     */
    public void add(Particle particle) {
        particles.add(particle);
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) particle.m_5989_();
        particles.removeIf(particle -> !particle.isAlive());
    }

    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        for (Particle particle : particles) particle.m_5744_(buffer, camera, partialTicks);
    }

    public void clear() {
        particles.clear();
    }

    public List<Particle> particles() {
        return particles;
    }
}
