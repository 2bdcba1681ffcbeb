// Stand-in for CGM's PacketHandler: its play channel and the client-to-server messages it carries.
package com.mrcrayfish.guns.network;

import com.mrcrayfish.guns.common.network.ServerPlayHandler;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class PacketHandler {
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("cgm", "play"), () -> "1", "1"::equals, "1"::equals);

    public static void register() {
        CHANNEL.messageBuilder(MessageCraft.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MessageCraft::encode).decoder(MessageCraft::decode).consumerMainThread(MessageCraft::handle).add();
        CHANNEL.messageBuilder(MessageShoot.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder((MessageShoot message, FriendlyByteBuf buf) -> { }).decoder(buf -> new MessageShoot())
                .consumerMainThread(onServer((message, player) -> ServerPlayHandler.handleShoot(player))).add();
        CHANNEL.messageBuilder(MessageShooting.class, 2, NetworkDirection.PLAY_TO_SERVER)
                .encoder((MessageShooting message, FriendlyByteBuf buf) -> buf.writeBoolean(message.shooting()))
                .decoder(buf -> new MessageShooting(buf.readBoolean()))
                .consumerMainThread(onServer((message, player) -> ServerPlayHandler.handleShooting(player, message.shooting()))).add();
        CHANNEL.messageBuilder(MessageReload.class, 3, NetworkDirection.PLAY_TO_SERVER)
                .encoder((MessageReload message, FriendlyByteBuf buf) -> buf.writeBoolean(message.reload()))
                .decoder(buf -> new MessageReload(buf.readBoolean()))
                .consumerMainThread(onServer((message, player) -> ServerPlayHandler.handleReload(player, message.reload()))).add();
    }

    private static <T> BiConsumer<T, Supplier<NetworkEvent.Context>> onServer(BiConsumer<T, ServerPlayer> handler) {
        return (message, context) -> {
            ServerPlayer player = context.get().getSender();
            if (player != null) handler.accept(message, player);
            context.get().setPacketHandled(true);
        };
    }

    public record MessageCraft(ResourceLocation id, BlockPos pos) {
        public static void encode(MessageCraft message, FriendlyByteBuf buf) {
            buf.m_130070_(message.id.toString());
            buf.writeInt(message.pos.m_123341_());
            buf.writeInt(message.pos.m_123342_());
            buf.writeInt(message.pos.m_123343_());
        }

        public static MessageCraft decode(FriendlyByteBuf buf) {
            return new MessageCraft(new ResourceLocation(buf.m_130277_()), new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()));
        }

        public static void handle(MessageCraft message, Supplier<NetworkEvent.Context> context) {
            onServer((MessageCraft m, ServerPlayer player) -> ServerPlayHandler.handleCraft(player, m.id, m.pos)).accept(message, context);
        }
    }

    /**
     * This stub's shoot message has no fields, whereas CGM's shoot message carries the shooter's
     * rotation and spread values.
     */
    public record MessageShoot() {
    }

    public record MessageShooting(boolean shooting) {
    }

    public record MessageReload(boolean reload) {
    }
}
