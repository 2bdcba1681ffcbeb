/*
 * Tracks two timed, per-school debuff families, sickness and nullification, in an entity's
 * persistent NBT under one root compound. Each school id keys one entry holding an expiry tick,
 * and sickness entries also hold an amplifier and a power value. Apply methods extend entries,
 * mirror the longest remaining time onto a single base MobEffect per family, then push a client
 * snapshot that is only sent when it changed. Queries prune expired entries before reading, so
 * lists, checks and status lines see only live schools. Nullification can also hold one
 * all-schools entry that decides school checks on its own, and empty families and an empty root
 * are removed from the entity.
 */
package com.branovia.forge.util;

import com.branovia.forge.init.ModEffects;
import com.branovia.forge.network.EffectStateSyncPacket;
import com.branovia.forge.network.ModNetwork;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3f;

public final class ArcaneEffectState {
    /**
     * Status text shows any remaining time within 1000 ticks of this value as infinite.
     */
    public static final int DEBUG_INFINITE_TICKS = 0x1FFFFFFF;

    /**
     * Root compound in the entity's persistent data; it holds the sickness and nullification
     * family compounds, each keyed by school id string.
     */
    private static final String ROOT_TAG = "irons_epic_spell_slingers_effect_state";
    /**
     * Last snapshot sent to clients, kept apart from the root so that unchanged state sends no
     * packet.
     */
    private static final String ROOT_SYNC_TAG = "irons_epic_spell_slingers_effect_state_sync";
    private static final String SICKNESS_TAG = "sickness";
    private static final String NULLIFICATION_TAG = "nullification";
    /**
     * Reserved nullification key that stands for every school; callers see it as the
     * irons_epic_spell_slingers:all_schools id.
     */
    private static final String ALL_SCHOOLS_KEY = "__all_schools__";
    private static final String EXPIRY_TAG = "expiry";
    private static final String AMPLIFIER_TAG = "amplifier";
    private static final String POWER_TAG = "power";
    private static final String SYNC_SICKNESS = "sickness";
    private static final String SYNC_NULLIFICATION = "nullification";
    private static final String SYNC_ALL_SCHOOLS = "all_schools";

    private ArcaneEffectState() {
    }

    /**
     * Adds or extends sickness for one school; a null target, school or school id does nothing.
     * Expiry becomes now plus the larger of the time left and durationTicks, so a shorter reapply
     * never cuts time: with now 1000 and expiry 1100, a duration of 60 keeps 1100 while 200 gives
     * 1200.
     */
    public static void applySickness(LivingEntity target, @Nullable SchoolType school, int durationTicks, int amplifier, float powerScale) {
        if (target == null || school == null || school.getId() == null) {
            return;
        }

        long now = target.m_9236_().m_46467_();
        // Pruning first drops an expired entry, so its old amplifier and power are not carried
        // into the new one.
        pruneFamily(target, SICKNESS_TAG);
        CompoundTag family = getFamilyTag(target, SICKNESS_TAG);
        String key = school.getId().toString();
        // A missing key gives a fresh detached compound, which is why the entry is put back into
        // the family below.
        CompoundTag entry = family.m_128469_(key);

        long currentRemaining = remainingTicks(entry, now);
        long storedExpiry = now + Math.max(currentRemaining, durationTicks);
        entry.m_128356_(EXPIRY_TAG, storedExpiry);
        // Amplifier and power only rise while the entry lasts; an expired one is pruned above. Power
        // starts from 1.0 when absent, so a new entry with powerScale 0.5 stores 1.0.
        entry.m_128405_(AMPLIFIER_TAG, Math.max(entry.m_128451_(AMPLIFIER_TAG), amplifier));
        entry.m_128350_(POWER_TAG, Math.max(entry.m_128441_(POWER_TAG) ? entry.m_128457_(POWER_TAG) : 1.0F, powerScale));
        family.m_128365_(key, entry);

        // Writing the family back makes the change persist even when the lookup created it fresh.
        putFamilyTag(target, SICKNESS_TAG, family);
        // The base effect is updated before the client snapshot, so both reflect the new entry.
        syncBaseEffect(target, ModEffects.getSicknessEffect(), SICKNESS_TAG);
        syncClientState(target);
    }

    public static void applyNullification(LivingEntity target, @Nullable SchoolType school, int durationTicks) {
        if (target == null || school == null || school.getId() == null) {
            return;
        }
        applyNullificationKey(target, school.getId().toString(), durationTicks);
    }

    /**
     * Stores the shared all-schools key, which hasNullification checks before any specific school.
     */
    public static void applyAllSchoolNullification(LivingEntity target, int durationTicks) {
        if (target == null) {
            return;
        }
        applyNullificationKey(target, ALL_SCHOOLS_KEY, durationTicks);
    }

    public static boolean hasSickness(LivingEntity target, @Nullable SchoolType school) {
        return getSicknessEntry(target, school) != null;
    }

    /**
     * While an all-schools entry exists, its remaining time alone decides the answer, even for a
     * null school. Otherwise the school key still being present after pruning means it is active.
     */
    public static boolean hasNullification(LivingEntity target, @Nullable SchoolType school) {
        pruneFamily(target, NULLIFICATION_TAG);
        CompoundTag family = getFamilyTag(target, NULLIFICATION_TAG);
        if (family.m_128441_(ALL_SCHOOLS_KEY)) {
            CompoundTag allEntry = family.m_128469_(ALL_SCHOOLS_KEY);
            return remainingTicks(allEntry, target.m_9236_().m_46467_()) > 0L;
        }
        if (school == null || school.getId() == null) {
            return false;
        }
        return family.m_128441_(school.getId().toString());
    }

    /**
     * Defaults to 1.0 when there is no live entry or the entry lacks a power value.
     */
    public static float getSicknessPowerSnapshot(LivingEntity target, @Nullable SchoolType school) {
        CompoundTag entry = getSicknessEntry(target, school);
        if (entry == null || !entry.m_128441_(POWER_TAG)) {
            return 1.0F;
        }
        return entry.m_128457_(POWER_TAG);
    }

    /**
     * Zero when the school has no live sickness entry.
     */
    public static int getSicknessAmplifier(LivingEntity target, @Nullable SchoolType school) {
        CompoundTag entry = getSicknessEntry(target, school);
        return entry == null ? 0 : entry.m_128451_(AMPLIFIER_TAG);
    }

    /**
     * Counts live nullification entries; the all-schools entry counts as one.
     */
    public static int getActiveNullificationCount(LivingEntity target) {
        return getActiveNullificationKeys(target).size();
    }

    /**
     * Removes every sickness entry and the base effect, then syncs so that clients drop them too.
     */
    public static void clearSickness(LivingEntity target) {
        clearFamily(target, SICKNESS_TAG, ModEffects.getSicknessEffect());
        syncClientState(target);
    }

    public static void clearNullification(LivingEntity target) {
        clearFamily(target, NULLIFICATION_TAG, ModEffects.getNullificationEffect());
        syncClientState(target);
    }

    public static void clearAll(LivingEntity target) {
        clearSickness(target);
        clearNullification(target);
    }

    /**
     * Keys that don't parse, or that name no registered school, are dropped from the result.
     */
    public static List<SchoolType> getActiveSicknessSchools(LivingEntity target) {
        pruneFamily(target, SICKNESS_TAG);
        return getResolvedSchoolList(getFamilyTag(target, SICKNESS_TAG).m_128431_());
    }

    /**
     * Prunes, then turns each key into an id, sorted by full id string so the primary picks below
     * are stable. Keys that don't parse are skipped.
     */
    public static List<ResourceLocation> getActiveNullificationKeys(LivingEntity target) {
        pruneFamily(target, NULLIFICATION_TAG);
        CompoundTag family = getFamilyTag(target, NULLIFICATION_TAG);
        List<ResourceLocation> keys = new ArrayList<>();
        for (String key : family.m_128431_()) {
            if (ALL_SCHOOLS_KEY.equals(key)) {
                keys.add(new ResourceLocation("irons_epic_spell_slingers", "all_schools"));
            } else {
                ResourceLocation id = ResourceLocation.m_135820_(key);
                if (id != null) {
                    keys.add(id);
                }
            }
        }
        keys.sort((a, b) -> a.toString().compareTo(b.toString()));
        return keys;
    }

    @Nullable
    public static SchoolType getPrimarySicknessSchool(LivingEntity target) {
        // First school in id-string order, or null when none is active.
        List<SchoolType> schools = getActiveSicknessSchools(target);
        return schools.isEmpty() ? null : schools.get(0);
    }

    @Nullable
    public static ResourceLocation getPrimaryNullificationKey(LivingEntity target) {
        List<ResourceLocation> keys = getActiveNullificationKeys(target);
        return keys.isEmpty() ? null : keys.get(0);
    }

    /**
     * Falls back to the neutral color when there are no keys, several keys, only the all-schools
     * key, or a key with no registered school. Only a single specific school gives that school's
     * targeting color.
     */
    public static Vector3f getNullificationParticleColor(LivingEntity target) {
        List<ResourceLocation> keys = getActiveNullificationKeys(target);
        if (keys.isEmpty()) {
            return EffectColorDefaults.NEUTRAL_NULLIFICATION;
        }
        if (keys.size() > 1) {
            return EffectColorDefaults.NEUTRAL_NULLIFICATION;
        }
        ResourceLocation key = keys.get(0);
        if ("irons_epic_spell_slingers".equals(key.m_135827_()) && "all_schools".equals(key.m_135815_())) {
            return EffectColorDefaults.NEUTRAL_NULLIFICATION;
        }
        var school = SchoolRegistry.getSchool(key);
        return school != null ? school.getTargetingColor() : EffectColorDefaults.NEUTRAL_NULLIFICATION;
    }

    /**
     * Drops expired entries, refreshes or removes the base effect to match, and pushes the client
     * snapshot.
     */
    public static void pruneAndSyncSickness(LivingEntity target) {
        pruneFamily(target, SICKNESS_TAG);
        syncBaseEffect(target, ModEffects.getSicknessEffect(), SICKNESS_TAG);
        syncClientState(target);
    }

    public static void pruneAndSyncNullification(LivingEntity target) {
        pruneFamily(target, NULLIFICATION_TAG);
        syncBaseEffect(target, ModEffects.getNullificationEffect(), NULLIFICATION_TAG);
        syncClientState(target);
    }

    public static void syncClientState(LivingEntity target) {
        syncClientState(target, false);
    }

    /**
     * Client-side levels are skipped, so only the server sends. Sickness ids and specific
     * nullification ids are sent as lists; the all-schools entry is left out of the list and sent
     * as a separate flag.
     */
    public static void syncClientState(LivingEntity target, boolean force) {
        if (target == null || target.m_9236_().m_5776_()) {
            return;
        }

        List<ResourceLocation> sicknessSchools = getActiveSicknessSchoolIds(target);
        List<ResourceLocation> nullificationSchools = getSpecificNullificationSchoolIds(target);
        boolean allSchools = hasAllSchoolsNullification(target);

        CompoundTag snapshot = new CompoundTag();
        snapshot.m_128365_(SYNC_SICKNESS, writeIdList(sicknessSchools));
        snapshot.m_128365_(SYNC_NULLIFICATION, writeIdList(nullificationSchools));
        snapshot.m_128379_(SYNC_ALL_SCHOOLS, allSchools);

        // Only send a packet when the state changed since the last sync, unless forced
        CompoundTag persistentData = target.getPersistentData();
        // A missing previous snapshot reads as an empty compound, and a new snapshot always holds
        // three entries, so the first call always sends.
        CompoundTag previous = persistentData.m_128469_(ROOT_SYNC_TAG);
        if (!force && snapshot.equals(previous)) {
            return;
        }

        // Stores the snapshot before sending, so the next unforced call can compare against it.
        persistentData.m_128365_(ROOT_SYNC_TAG, snapshot);
        ModNetwork.sendToTrackingEntityAndSelf(target, new EffectStateSyncPacket(
            target.m_19879_(),
            sicknessSchools,
            nullificationSchools,
            allSchools
        ));
    }

    /**
     * Joins display names with ", ". The sickness list is sorted by school id, and nullification
     * keys with no registered school are skipped. No active schools gives empty text.
     */
    public static Component buildSchoolListText(LivingEntity target, boolean sickness) {
        List<String> names = new ArrayList<>();
        if (sickness) {
            for (SchoolType school : getActiveSicknessSchools(target)) {
                names.add(school.getDisplayName().getString());
            }
        } else {
            for (ResourceLocation key : getActiveNullificationKeys(target)) {
                if ("irons_epic_spell_slingers".equals(key.m_135827_()) && "all_schools".equals(key.m_135815_())) {
                    names.add("All Schools");
                } else {
                    var school = SchoolRegistry.getSchool(key);
                    if (school != null) {
                        names.add(school.getDisplayName().getString());
                    }
                }
            }
        }
        return Component.m_237113_(String.join(", ", names));
    }

    /**
     * Prunes and syncs both families first, so building this text can remove an expired base
     * effect and send a packet. A header shows (none) when its family is empty.
     */
    public static List<Component> buildStatusLines(LivingEntity target) {
        pruneAndSyncSickness(target);
        pruneAndSyncNullification(target);

        List<Component> lines = new ArrayList<>();
        List<Component> sicknessLines = buildFamilyStatusLines(target, true);
        List<Component> nullificationLines = buildFamilyStatusLines(target, false);

        lines.add(Component.m_237113_("Target: " + target.m_7755_().getString()));
        lines.add(Component.m_237113_("Sickness: " + (sicknessLines.isEmpty() ? "(none)" : "")));
        lines.addAll(sicknessLines);
        lines.add(Component.m_237113_("Nullification: " + (nullificationLines.isEmpty() ? "(none)" : "")));
        lines.addAll(nullificationLines);
        return lines;
    }

    /**
     * Shared by both nullification entry points. Expiry extends the same way as sickness and never
     * shrinks the time left, but no amplifier or power is stored.
     */
    private static void applyNullificationKey(LivingEntity target, String key, int durationTicks) {
        long now = target.m_9236_().m_46467_();
        CompoundTag family = getFamilyTag(target, NULLIFICATION_TAG);
        CompoundTag entry = family.m_128469_(key);
        long currentRemaining = remainingTicks(entry, now);
        entry.m_128356_(EXPIRY_TAG, now + Math.max(currentRemaining, durationTicks));
        family.m_128365_(key, entry);
        putFamilyTag(target, NULLIFICATION_TAG, family);
        syncBaseEffect(target, ModEffects.getNullificationEffect(), NULLIFICATION_TAG);
        syncClientState(target);
    }

    /**
     * Null for a null target or school, or when no live entry remains after pruning.
     */
    private static @Nullable CompoundTag getSicknessEntry(LivingEntity target, @Nullable SchoolType school) {
        if (target == null || school == null || school.getId() == null) {
            return null;
        }
        pruneFamily(target, SICKNESS_TAG);
        CompoundTag family = getFamilyTag(target, SICKNESS_TAG);
        String key = school.getId().toString();
        if (!family.m_128441_(key)) {
            return null;
        }
        return family.m_128469_(key);
    }

    /**
     * Keeps one base effect whose duration tracks the longest live entry in the family. With
     * nothing left, it removes the effect and the empty family. Otherwise it reapplies at
     * amplifier 0 only when the effect is missing or its duration is more than 2 ticks off: a
     * longest of 200 against a current 199 is left alone, against 150 it is replaced.
     */
    private static void syncBaseEffect(LivingEntity target, MobEffect effect, String familyKey) {
        CompoundTag family = getFamilyTag(target, familyKey);
        int longest = getLongestRemainingTicks(family, target.m_9236_().m_46467_());
        if (longest <= 0) {
            if (target.m_21023_(effect)) {
                target.m_21195_(effect);
            }
            clearFamilyIfEmpty(target, familyKey, family);
            return;
        }

        MobEffectInstance current = target.m_21124_(effect);
        if (current == null || Math.abs(current.m_19557_() - longest) > 2) {
            target.m_7292_(new MobEffectInstance(effect, longest, 0, false, true, true));
        }
    }

    private static void clearFamily(LivingEntity target, String familyKey, MobEffect effect) {
        // Drops the root itself when this family was its last child.
        CompoundTag root = target.getPersistentData().m_128469_(ROOT_TAG);
        root.m_128473_(familyKey);
        if (root.m_128456_()) {
            target.getPersistentData().m_128473_(ROOT_TAG);
        } else {
            target.getPersistentData().m_128365_(ROOT_TAG, root);
        }
        if (target.m_21023_(effect)) {
            target.m_21195_(effect);
        }
    }

    /**
     * Expired keys are collected first and removed after the loop, so the key set isn't changed
     * while it is being iterated.
     */
    private static void pruneFamily(LivingEntity target, String familyKey) {
        CompoundTag family = getFamilyTag(target, familyKey);
        long now = target.m_9236_().m_46467_();
        List<String> toRemove = new ArrayList<>();
        for (String key : family.m_128431_()) {
            if (remainingTicks(family.m_128469_(key), now) <= 0L) {
                toRemove.add(key);
            }
        }
        for (String key : toRemove) {
            family.m_128473_(key);
        }
        // Written back before the empty check, which then removes the family again if nothing
        // survived.
        putFamilyTag(target, familyKey, family);
        clearFamilyIfEmpty(target, familyKey, family);
    }

    /**
     * Zero for an empty family; each entry's long remaining time is narrowed to int.
     */
    private static int getLongestRemainingTicks(CompoundTag family, long now) {
        int longest = 0;
        for (String key : family.m_128431_()) {
            longest = Math.max(longest, (int) remainingTicks(family.m_128469_(key), now));
        }
        return longest;
    }

    /**
     * Zero for an entry with no expiry, and never negative once the expiry has passed.
     */
    private static long remainingTicks(CompoundTag entry, long now) {
        if (!entry.m_128441_(EXPIRY_TAG)) {
            return 0L;
        }
        return Math.max(0L, entry.m_128454_(EXPIRY_TAG) - now);
    }

    /**
     * Lookups of missing compounds give detached empty tags, so any change must go back through
     * putFamilyTag to persist.
     */
    private static CompoundTag getFamilyTag(LivingEntity target, String familyKey) {
        CompoundTag root = target.getPersistentData().m_128469_(ROOT_TAG);
        return root.m_128469_(familyKey);
    }

    private static void putFamilyTag(LivingEntity target, String familyKey, CompoundTag family) {
        CompoundTag root = target.getPersistentData().m_128469_(ROOT_TAG);
        root.m_128365_(familyKey, family);
        target.getPersistentData().m_128365_(ROOT_TAG, root);
    }

    private static void clearFamilyIfEmpty(LivingEntity target, String familyKey, CompoundTag family) {
        if (!family.m_128456_()) {
            return;
        }
        CompoundTag root = target.getPersistentData().m_128469_(ROOT_TAG);
        root.m_128473_(familyKey);
        if (root.m_128456_()) {
            target.getPersistentData().m_128473_(ROOT_TAG);
        } else {
            target.getPersistentData().m_128365_(ROOT_TAG, root);
        }
    }

    private static List<SchoolType> getResolvedSchoolList(Collection<String> keys) {
        if (keys.isEmpty()) {
            return Collections.emptyList();
        }
        List<SchoolType> schools = new ArrayList<>();
        for (String key : keys) {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            if (id == null) {
                continue;
            }
            var school = SchoolRegistry.getSchool(id);
            if (school != null) {
                schools.add(school);
            }
        }
        schools.sort((a, b) -> a.getId().toString().compareTo(b.getId().toString()));
        return schools;
    }

    /**
     * Reads the family without pruning, so the caller prunes first. Keys are sorted as raw
     * strings, and a key with no registered school is shown as the raw key. Only sickness lines
     * add amplifier and power.
     */
    private static List<Component> buildFamilyStatusLines(LivingEntity target, boolean sickness) {
        String familyKey = sickness ? SICKNESS_TAG : NULLIFICATION_TAG;
        CompoundTag family = getFamilyTag(target, familyKey);
        long now = target.m_9236_().m_46467_();
        List<String> keys = new ArrayList<>(family.m_128431_());
        Collections.sort(keys);

        List<Component> lines = new ArrayList<>();
        for (String key : keys) {
            CompoundTag entry = family.m_128469_(key);
            long remaining = remainingTicks(entry, now);
            String label;
            if (ALL_SCHOOLS_KEY.equals(key)) {
                label = "All Schools";
            } else {
                ResourceLocation id = ResourceLocation.m_135820_(key);
                var school = id != null ? SchoolRegistry.getSchool(id) : null;
                label = school != null ? school.getDisplayName().getString() : key;
            }

            StringBuilder line = new StringBuilder(" - ").append(label)
                .append(" | remaining=").append(formatDuration(remaining));
            if (sickness) {
                line.append(" | amplifier=").append(entry.m_128451_(AMPLIFIER_TAG))
                    .append(" | power=").append(String.format(Locale.ROOT, "%.2f", entry.m_128457_(POWER_TAG)));
            }
            lines.add(Component.m_237113_(line.toString()));
        }
        return lines;
    }

    /**
     * Ticks convert to seconds at 20 per second, so 90 ticks prints 4.5s.
     */
    private static String formatDuration(long remainingTicks) {
        if (remainingTicks >= DEBUG_INFINITE_TICKS - 1000) {
            return "infinite";
        }
        return String.format(Locale.ROOT, "%.1fs", remainingTicks / 20.0F);
    }

    public static final class EffectColorDefaults {
        public static final Vector3f NEUTRAL_NULLIFICATION = new Vector3f(0.80F, 0.80F, 0.90F);

        private EffectColorDefaults() {
        }
    }

    private static List<ResourceLocation> getActiveSicknessSchoolIds(LivingEntity target) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (SchoolType school : getActiveSicknessSchools(target)) {
            if (school.getId() != null) {
                ids.add(school.getId());
            }
        }
        return ids;
    }

    /**
     * Active nullification ids without the all-schools id, which travels as a separate flag.
     */
    private static List<ResourceLocation> getSpecificNullificationSchoolIds(LivingEntity target) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (ResourceLocation key : getActiveNullificationKeys(target)) {
            if ("irons_epic_spell_slingers".equals(key.m_135827_()) && "all_schools".equals(key.m_135815_())) {
                continue;
            }
            ids.add(key);
        }
        return ids;
    }

    private static boolean hasAllSchoolsNullification(LivingEntity target) {
        for (ResourceLocation key : getActiveNullificationKeys(target)) {
            if ("irons_epic_spell_slingers".equals(key.m_135827_()) && "all_schools".equals(key.m_135815_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Encodes each id as its full string, keeping list order.
     */
    private static ListTag writeIdList(List<ResourceLocation> ids) {
        ListTag list = new ListTag();
        for (ResourceLocation id : ids) {
            StringTag tag = StringTag.m_129297_(id.toString());
            list.add(tag);
        }
        return list;
    }
}
