// Stand-in for CGM's ModSyncedDataKeys: per-player SHOOTING and RELOADING flags.
package com.mrcrayfish.guns.init;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.player.Player;

public class ModSyncedDataKeys {
    public static final SyncedDataKey<Boolean> SHOOTING = new SyncedDataKey<>(false);
    public static final SyncedDataKey<Boolean> RELOADING = new SyncedDataKey<>(false);

    /**
     * This stub keeps values only in a local map and never sends them over the network. CGM's keys
     * sync to clients.
     */
    public static class SyncedDataKey<T> {
        private final Map<Player, T> values = Collections.synchronizedMap(new WeakHashMap<>());
        private final T defaultValue;

        public SyncedDataKey(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        public T getValue(Player player) {
            return values.getOrDefault(player, defaultValue);
        }

        public void setValue(Player player, T value) {
            values.put(player, value);
        }
    }
}
