/*
 * Sets up the mod's one SimpleChannel and registers its two messages. It also offers helpers that
 * send a message to one player, or to every player tracking an entity plus that entity. register()
 * has to run before any send, since until then the channel knows no message types.
 */
package com.branovia.forge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Client and server both accept only the exact string "1", so a peer reporting any other
     * protocol version is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("irons_epic_spell_slingers", "network"),
        () -> PROTOCOL_VERSION,
        protocol -> PROTOCOL_VERSION.equals(protocol),
        protocol -> PROTOCOL_VERSION.equals(protocol)
    );

    /**
     * Ids are handed out in registration order, giving effect sync 0 and shot context 1, so both
     * sides must register the same messages in the same order.
     */
    private static int packetId = 0;

    private ModNetwork() {
    }

    public static void register() {
        CHANNEL.messageBuilder(EffectStateSyncPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(EffectStateSyncPacket::encode)
            .decoder(EffectStateSyncPacket::decode)
            .consumerMainThread(EffectStateSyncPacket::handle)
            .add();

        CHANNEL.messageBuilder(C2SSpellShotContextPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(C2SSpellShotContextPacket::encode)
            .decoder(C2SSpellShotContextPacket::decode)
            .consumerMainThread(C2SSpellShotContextPacket::handle)
            .add();
    }

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendToTrackingEntityAndSelf(Entity entity, Object packet) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), packet);
    }
}
