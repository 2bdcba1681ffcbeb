/*
 * Sends one entity's spell effect state from server to client. The state is the school ids under
 * sickness, the school ids under nullification, and a flag for nullification of every school. The
 * client handler passes these to ClientEffectStateCache under the entity id. Encoding and decoding
 * share one field order: id, sickness list, nullification list, flag.
 */
package com.branovia.forge.network;

import com.branovia.forge.client.ClientEffectStateCache;
import com.branovia.forge.client.EffectIconState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public final class EffectStateSyncPacket {
    private final int entityId;
    private final List<ResourceLocation> sicknessSchools;
    private final List<ResourceLocation> nullificationSchools;
    private final boolean nullificationAllSchools;

    public EffectStateSyncPacket(int entityId,
                                 List<ResourceLocation> sicknessSchools,
                                 List<ResourceLocation> nullificationSchools,
                                 boolean nullificationAllSchools) {
        this.entityId = entityId;
        // List.copyOf makes unmodifiable snapshots, so later edits to the caller's lists do not
        // reach the packet, and it throws if an element is null.
        this.sicknessSchools = List.copyOf(sicknessSchools);
        this.nullificationSchools = List.copyOf(nullificationSchools);
        this.nullificationAllSchools = nullificationAllSchools;
    }

    public static void encode(EffectStateSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
        buf.m_236828_(packet.sicknessSchools, (target, schoolId) -> target.m_130085_(schoolId));
        buf.m_236828_(packet.nullificationSchools, (target, schoolId) -> target.m_130085_(schoolId));
        buf.writeBoolean(packet.nullificationAllSchools);
    }

    public static EffectStateSyncPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        List<ResourceLocation> sickness = buf.m_236838_(ArrayList::new, source -> source.m_130281_());
        List<ResourceLocation> nullification = buf.m_236838_(ArrayList::new, source -> source.m_130281_());
        boolean nullificationAllSchools = buf.readBoolean();
        return new EffectStateSyncPacket(entityId, sickness, nullification, nullificationAllSchools);
    }

    public static void handle(EffectStateSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The cache update is queued as work on the context rather than run inline, and the packet
        // is marked handled right away, before that work executes.
        context.enqueueWork(() -> ClientEffectStateCache.update(
            packet.entityId,
            new EffectIconState(packet.sicknessSchools, packet.nullificationSchools, packet.nullificationAllSchools)
        ));
        context.setPacketHandled(true);
    }
}
