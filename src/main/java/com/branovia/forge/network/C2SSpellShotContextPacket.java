/*
 * Carries a client's camera position and aimed target position to the server, which stores them
 * per player in SpellShotContextTracker. Encoding writes the camera vector then the target vector
 * as six doubles, and decoding must read them back in exactly that order.
 */
package com.branovia.forge.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public final class C2SSpellShotContextPacket {
    private final Vec3 cameraPosition;
    private final Vec3 targetPosition;

    public C2SSpellShotContextPacket(Vec3 cameraPosition, Vec3 targetPosition) {
        this.cameraPosition = cameraPosition;
        this.targetPosition = targetPosition;
    }

    public static void encode(C2SSpellShotContextPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.cameraPosition.f_82479_);
        buf.writeDouble(packet.cameraPosition.f_82480_);
        buf.writeDouble(packet.cameraPosition.f_82481_);
        buf.writeDouble(packet.targetPosition.f_82479_);
        buf.writeDouble(packet.targetPosition.f_82480_);
        buf.writeDouble(packet.targetPosition.f_82481_);
    }

    /**
     * Camera is read first and target second; Java evaluates arguments left to right, so each
     * vector gets its three components in written order.
     */
    public static C2SSpellShotContextPacket decode(FriendlyByteBuf buf) {
        Vec3 cam = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 tgt = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new C2SSpellShotContextPacket(cam, tgt);
    }

    public static void handle(C2SSpellShotContextPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        // With no sending player there is nothing to record, but the packet is still marked
        // handled.
        if (sender != null) {
            SpellShotContextTracker.record(sender, packet.cameraPosition, packet.targetPosition);
        }
        context.setPacketHandled(true);
    }
}
