// Stand-in for Minecraft's ServerPlayer: a player on the stand-in server, keeping the system messages it is sent and handing packets and effect changes to its client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<Component> messages = new ArrayList<>();
    private int permissionLevel;
    // What the server sent before a client joined as this player; null once one has.
    @Nullable private List<Consumer<Minecraft>> awaitingClient = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override public MinecraftServer m_20194_() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) m_9236_(); }
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    @Override public void m_213846_(Component message) { messages.add(message); }
    public List<Component> getMessages() { return messages; }

    // The running client while its local player is this player.
    @Nullable public Minecraft client() {
        Minecraft client = Minecraft.hasInstance() ? Minecraft.m_91087_() : null;
        return client != null && client.f_91074_ != null && client.f_91074_.m_20148_().equals(m_20148_()) ? client : null;
    }

    // Server to client: run on the client while its local player is this player, held until a client first joins as it
    // (with no client running, as on the dedicated server, there is none to hold for).
    public void sendToClient(Consumer<Minecraft> packet) {
        if (awaitingClient != null) {
            if (Minecraft.hasInstance()) awaitingClient.add(packet);
        } else if (client() != null) {
            packet.accept(client());
        }
    }

    // The client joins as this player: its local player takes this player's id, then gets what was held for it.
    public void connect(Minecraft client) {
        client.f_91074_.setId(m_19879_());
        List<Consumer<Minecraft>> held = awaitingClient;
        awaitingClient = null;
        if (held != null) held.forEach(packet -> packet.accept(client));
    }

    // As the effect packets: the client's copy of this player gets the effect as it now is, or loses it.
    @Override
    protected void onEffectChanged(MobEffect effect) {
        MobEffectInstance now = m_21124_(effect);
        CompoundTag data = now == null ? null : now.save(new CompoundTag());
        sendToClient(client -> {
            client.f_91074_.m_21195_(effect);
            if (data != null) client.f_91074_.m_7292_(MobEffectInstance.load(data));
        });
    }
}
