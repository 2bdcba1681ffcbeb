// Stand-in for ISS's packet sender: packets to players are recorded in a list instead of sent.
package io.redspace.ironsspellbooks.setup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor {
    public record Sent(String target, Entity entity, Object packet) {
    }

    public static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<>());

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        SENT.add(new Sent("player", player, packet));
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, Object packet) {
        SENT.add(new Sent("tracking_entity_and_self", entity, packet));
    }
}
