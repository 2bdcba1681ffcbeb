/*
 * Keeps the latest camera and target positions reported by each player in a concurrent map keyed
 * by UUID, so it can be read from more than one thread. A new report replaces the old one, and
 * entries older than 250 ms count as absent.
 */
package com.branovia.forge.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class SpellShotContextTracker {
    private static final long MAX_AGE_MS = 250L;
    private static final Map<UUID, ShotContext> CONTEXTS = new ConcurrentHashMap<>();

    private SpellShotContextTracker() {
    }

    public static void record(ServerPlayer player, Vec3 cameraPosition, Vec3 targetPosition) {
        CONTEXTS.put(player.m_20148_(), new ShotContext(cameraPosition, targetPosition, System.currentTimeMillis()));
    }

    public static ShotContext consume(ServerPlayer player) {
        ShotContext context = CONTEXTS.remove(player.m_20148_());
        if (context == null) {
            return null;
        }
        // The entry was already removed above, so a stale one is dropped either way. Recorded at
        // 1000 ms and consumed at 1200, it is returned; consumed at 1300 (age 300 > 250), the
        // result is null. An age of exactly 250 is still accepted.
        if (System.currentTimeMillis() - context.createdAtMs() > MAX_AGE_MS) {
            return null;
        }
        return context;
    }

    public static ShotContext peek(ServerPlayer player) {
        // Unlike consume, a fresh entry stays in the map and can be read again; only a stale one
        // is removed.
        ShotContext context = CONTEXTS.get(player.m_20148_());
        if (context == null) {
            return null;
        }
        if (System.currentTimeMillis() - context.createdAtMs() > MAX_AGE_MS) {
            CONTEXTS.remove(player.m_20148_());
            return null;
        }
        return context;
    }

    public record ShotContext(Vec3 cameraPosition, Vec3 targetPosition, long createdAtMs) {
        public Vec3 direction() {
            return targetPosition.m_82546_(cameraPosition).m_82541_();
        }
    }
}
