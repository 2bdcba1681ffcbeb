/*
 * Keeps per-player debug settings in memory, keyed by UUID: which subcategories are enabled and
 * which output mode applies.
 */
package com.branovia.forge.debug;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DebugSessionManager {
    private static final Map<UUID, EnumSet<DebugSubcategory>> ENABLED = new ConcurrentHashMap<>();
    private static final Map<UUID, DebugOutputMode> OUTPUTS = new ConcurrentHashMap<>();

    private DebugSessionManager() {}

    /**
     * Returns whether the set changed. Disabling drops a player's entry once their set is empty,
     * so no empty set stays in ENABLED, even after disabling for a player with no entry.
     */
    public static boolean setEnabled(UUID playerId, DebugSubcategory subcategory, boolean enabled) {
        EnumSet<DebugSubcategory> set = ENABLED.computeIfAbsent(playerId, ignored -> EnumSet.noneOf(DebugSubcategory.class));
        if (enabled) {
            return set.add(subcategory);
        }
        boolean changed = set.remove(subcategory);
        if (set.isEmpty()) {
            ENABLED.remove(playerId);
        }
        return changed;
    }

    public static boolean isEnabled(UUID playerId, DebugSubcategory subcategory) {
        Set<DebugSubcategory> set = ENABLED.get(playerId);
        return set != null && set.contains(subcategory);
    }

    /**
     * Returns a fresh set rather than the stored one, so callers cannot change stored state
     * through it.
     */
    public static EnumSet<DebugSubcategory> getEnabled(UUID playerId) {
        Set<DebugSubcategory> set = ENABLED.get(playerId);
        return set == null ? EnumSet.noneOf(DebugSubcategory.class) : EnumSet.copyOf(set);
    }

    public static void clear(UUID playerId) {
        ENABLED.remove(playerId);
    }

    /**
     * A player with no stored mode gets LOG; clear never touches this map.
     */
    public static DebugOutputMode getOutputMode(UUID playerId) {
        return OUTPUTS.getOrDefault(playerId, DebugOutputMode.LOG);
    }

    public static void setOutputMode(UUID playerId, DebugOutputMode mode) {
        OUTPUTS.put(playerId, mode);
    }
}
