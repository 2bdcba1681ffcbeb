// Stand-in for Forge's SimpleChannel: a loopback that encodes each packet to bytes, decodes it and handles it on the other side.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public Set<Class<?>> getMessageTypes() {
        return Collections.unmodifiableSet(byType.keySet());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    // Server to client: handed to the client of each player the target concerns.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] bytes = encode(message);
        // Unlike Forge, nothing goes over a connection here: the bytes are encoded once, then
        // decoded and handled through each player's sendToClient callback, with a null sender in
        // the context.
        for (ServerPlayer player : target.getPlayers()) player.sendToClient(client -> deliver(bytes, target.getDirection(), null));
    }

    // Client to server: handled on the running server as the server player matching the client's player.
    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Forge writes the packet to the client's connection; this stub instead drops it without
        // error when there is no client or running server, and further down when there is no local
        // player or no matching server player.
        if (!Minecraft.hasInstance() || server == null) return;
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) return;
        ServerPlayer sender = server.getPlayer(client.f_91074_.m_20148_());
        if (sender != null) deliver(encode(message), NetworkDirection.PLAY_TO_SERVER, sender);
    }

    private void deliver(byte[] bytes, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        Message<?> decoded = byId.get(buf.m_130242_());
        if (decoded.direction() != direction) {
            throw new IllegalStateException("Packet " + decoded.type().getName() + " is registered for " + decoded.direction() + ", not " + direction);
        }
        handle(decoded, buf, new NetworkEvent.Context(direction, sender));
    }

    @SuppressWarnings("unchecked")
    public <M> byte[] encode(M message) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered packet " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(registered.id());
        registered.encoder().accept(message, buf);
        return buf.toByteArray();
    }

    private static <M> void handle(Message<M> message, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M decoded = message.decoder().apply(buf);
        message.consumer().accept(decoded, () -> context);
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        // The handler runs as main-thread work; the packet then counts as handled.
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) throw new IllegalStateException("Incomplete packet " + type.getName());
            Message<M> message = new Message<>(id, type, direction, encoder, decoder, consumer);
            if (channel.byId.putIfAbsent(id, message) != null || channel.byType.putIfAbsent(type, message) != null) {
                throw new IllegalStateException("Duplicate packet " + id + " / " + type.getName() + " on " + channel.name);
            }
        }
    }
}
