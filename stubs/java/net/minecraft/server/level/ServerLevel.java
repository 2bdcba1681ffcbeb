// Stand-in for Minecraft's ServerLevel: the server's level; ticks time and entities, records the particles and sounds it sends and hands the particles to its players' clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Particles reach every player in the level with no distance limit, and sounds are only recorded,
 * never sent; Minecraft's level sends both only to players near the position.
 */
public class ServerLevel extends Level {
    public record SentParticle(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { }
    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    private final MinecraftServer server;
    public final List<SentParticle> sentParticles = new ArrayList<>();
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities); }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    /**
     * Tracking starts for every pair at once here; Minecraft fires StartTracking only as an entity
     * comes within a player's tracking range.
     */
    @Override
    public boolean m_7967_(Entity entity) {
        if (!super.m_7967_(entity)) return false;
        for (Entity other : new ArrayList<>(entities)) {
            if (other == entity) continue;
            if (other instanceof ServerPlayer watcher) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(watcher, entity));
            if (entity instanceof ServerPlayer watcher) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(watcher, other));
        }
        return true;
    }

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticle(options, x, y, z, count, dx, dy, dz, speed));
        // As the particle packet: the options go as bytes, read back on the client by their type.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        options.m_7711_(buf);
        byte[] data = buf.toByteArray();
        for (ServerPlayer player : m_6907_()) {
            player.sendToClient(client -> client.particleEngine.addParticles(options.m_6012_(), data, x, y, z, count, dx, dy, dz, speed));
        }
        return m_6907_().size();
    }

    @Override
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    public void tick() {
        gameTime++;
        tickEntities();
    }
}
