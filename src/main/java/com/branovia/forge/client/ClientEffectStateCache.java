/*
 * Client-side store of each entity's effect icon state, keyed by entity id and held in a
 * ConcurrentHashMap so that different threads can read and write it. update drops the entry when
 * the state is empty, so a missing entry and an empty state read the same way: getters return
 * null, false or an empty list. The first element of each list is the primary school, which
 * EffectIconResolver uses to pick the scroll texture.
 */
package com.branovia.forge.client;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class ClientEffectStateCache {
    private static final Map<Integer, EffectIconState> STATES = new ConcurrentHashMap<>();

    private ClientEffectStateCache() {
    }

    public static void update(int entityId, EffectIconState state) {
        // Removing empty states instead of storing them keeps the map from filling up with
        // entities that no longer carry either effect.
        if (state.isEmpty()) {
            STATES.remove(entityId);
        } else {
            STATES.put(entityId, state);
        }
    }

    @Nullable
    public static EffectIconState get(int entityId) {
        return STATES.get(entityId);
    }

    public static void remove(int entityId) {
        STATES.remove(entityId);
    }

    public static void clear() {
        STATES.clear();
    }

    @Nullable
    public static ResourceLocation getPrimarySicknessSchoolId(int entityId) {
        EffectIconState state = STATES.get(entityId);
        // For example, sickness schools [a, b] give a, while an empty list or a missing entry
        // gives null.
        return state == null || state.sicknessSchools().isEmpty() ? null : state.sicknessSchools().get(0);
    }

    @Nullable
    public static ResourceLocation getPrimaryNullificationSchoolId(int entityId) {
        EffectIconState state = STATES.get(entityId);
        return state == null || state.nullificationSchools().isEmpty() ? null : state.nullificationSchools().get(0);
    }

    public static boolean isNullificationAllSchools(int entityId) {
        EffectIconState state = STATES.get(entityId);
        // A missing entry counts as false, so an entity with no state is never treated as
        // nullified in all schools.
        return state != null && state.nullificationAllSchools();
    }

    public static List<ResourceLocation> getSicknessSchools(int entityId) {
        EffectIconState state = STATES.get(entityId);
        // The state's own list is returned as is, not copied.
        return state == null ? Collections.emptyList() : state.sicknessSchools();
    }

    public static List<ResourceLocation> getNullificationSchools(int entityId) {
        EffectIconState state = STATES.get(entityId);
        return state == null ? Collections.emptyList() : state.nullificationSchools();
    }
}
