// Stand-in for Forge's PacketDistributor: where a server-to-client packet goes.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER");
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("TRACKING_ENTITY_AND_SELF");

    private final String name;

    private PacketDistributor(String name) {
        this.name = name;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object target;

        PacketTarget(PacketDistributor<?> distributor, Object target) {
            this.distributor = distributor;
            this.target = target;
        }

        // The player or entity the packet is aimed at.
        public Object getTarget() {
            return target;
        }

        // PLAYER: that player; TRACKING_ENTITY_AND_SELF: the players of the entity's level, who all track it (and it, if a player).
        public List<ServerPlayer> getPlayers() {
            if (distributor == PLAYER) return List.of((ServerPlayer) target);
            return ((Entity) target).m_9236_() instanceof ServerLevel level ? level.m_6907_() : List.of();
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }
    }
}
