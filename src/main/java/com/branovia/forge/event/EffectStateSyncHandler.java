/*
 * Pushes Arcane effect state from the server to clients and drops stale copies on the client. The
 * server handlers resend a player's state with a forced flag when the player logs in, respawns or
 * changes dimension, and resend an entity's state when a player starts tracking it. The nested
 * client-only class empties ClientEffectStateCache on logout and removes one entity's entry when
 * that entity leaves a client level.
 */
package com.branovia.forge.event;

import com.branovia.forge.client.ClientEffectStateCache;
import com.branovia.forge.util.ArcaneEffectState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles sending authoritative server state for Arcane effects to the correct clients.
 */
@Mod.EventBusSubscriber(modid = "irons_epic_spell_slingers")
public final class EffectStateSyncHandler {

    private EffectStateSyncHandler() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer instances are synced, so a firing of this event for any other player
        // type does nothing.
        if (event.getEntity() instanceof ServerPlayer player) {
            ArcaneEffectState.syncClientState(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArcaneEffectState.syncClientState(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArcaneEffectState.syncClientState(player, true);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // The state synced here belongs to the tracked target, not the player who begins tracking
        // it, so the new watcher receives it; targets that are not living entities are skipped.
        if (event.getEntity() instanceof ServerPlayer && event.getTarget() instanceof LivingEntity trackedEntity) {
            ArcaneEffectState.syncClientState(trackedEntity, true);
        }
    }

    /**
     * Registered only for the client distribution, so these handlers touch the client cache and
     * never run on a dedicated server.
     */
    @Mod.EventBusSubscriber(modid = "irons_epic_spell_slingers", value = Dist.CLIENT)
    public static final class ClientEvents {

        private ClientEvents() {
        }

        @SubscribeEvent
        public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Empties the whole cache so entries from one session cannot carry into the next.
            ClientEffectStateCache.clear();
        }

        @SubscribeEvent
        public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
            if (event.getLevel().m_5776_()) {
                // Only levels that pass the m_5776_ check drop the entry, keyed by the entity's
                // m_19879_ value.
                ClientEffectStateCache.remove(event.getEntity().m_19879_());
            }
        }
    }
}
