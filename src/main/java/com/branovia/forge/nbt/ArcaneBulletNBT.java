package com.branovia.forge.nbt;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * NBT wrapper for Arcane Bullet ammunition.
 *
 * Stored shape on the ItemStack:
 *
 * <pre>
 *   ArcaneBullet: {
 *     BaseBulletName: "...",
 *     Spells: [ {id, level}, ... ]
 *     BulletSchool: "irons_spellbooks:fire",     // cached for lore
 *     BulletLevel: int                           // cached for lore
 *   }
 * </pre>
 */
public final class ArcaneBulletNBT {

    public static final String KEY = "ArcaneBullet";
    public static final String BASE_BULLET = "BaseBulletName";
    public static final String SPELLS = "Spells";
    public static final String BULLET_SCHOOL = "BulletSchool";
    public static final String BULLET_LEVEL = "BulletLevel";

    /** Max spells per bullet. */
    public static final int MAX_SPELLS = 15;

    private ArcaneBulletNBT() {}

    // 10 is the NBT compound tag type id
    public static boolean isArcaneBullet(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128425_(KEY, 10);
    }

    public static String getBaseBulletName(ItemStack stack) {
        if(!isArcaneBullet(stack))
            return "";
        return getArcaneBulletTag(stack).m_128461_(BASE_BULLET);
    }

    public static boolean hasSpells(ItemStack stack) {
        if(!isArcaneBullet(stack))
            return false;
        return !getArcaneBulletTag(stack).m_128437_(SPELLS, 10).isEmpty();
    }

    /**
     * Parses the ordered spell list off the bullet. Returns an empty list
     * if the bullet has no spells or is not an arcane bullet.
     */
    public static List<SpellData> getOrderedSpells(ItemStack stack) {
        if(!isArcaneBullet(stack))
            return Collections.emptyList();

        var spells = getArcaneBulletTag(stack).m_128437_(SPELLS, 10);
        List<SpellData> result = new ArrayList<>(spells.size());
		for(int i = 0; i < spells.size(); i++) {
            CompoundTag entry = spells.m_128728_(i);
            ResourceLocation id = new ResourceLocation(entry.m_128461_("id"));
            int level = entry.m_128451_("level");
            AbstractSpell spell = SpellRegistry.getSpell(id);
            // Entries whose id is not in the spell registry are dropped, so the result can be
            // shorter than the stored list and later entries move up.
            if (spell != null) {
                result.add(new SpellData(spell, level, false));
            }
        }

        // Cycle the saved spell list up to the stack count (capped at MAX_SPELLS).
        // E.g. saved=[Fire Bolt] + 5 bullets → result=[Fire Bolt×5].
        // E.g. saved=[Fire Bolt, Shock]  + 5 bullets → result=[FB,Sh,FB,Sh,FB].
        if (!result.isEmpty()) {
            // The cycle only pads up to min(stack count, MAX_SPELLS) and never trims, so a saved
            // list already that long or longer is returned whole. E.g. 3 saved spells and a stack
            // of 20 pad to 15 entries.
            int target = Math.min(stack.m_41613_(), MAX_SPELLS);
            int saved = result.size();
            for (int i = saved; i < target; i++) {
                result.add(result.get(i % saved));
            }
        }

        return result;
    }

    /**
     * Reload normalization: when more spells are stored than the stack count,
     * keeps only the last stack-count spells and re-authors the Spells array.
     */
    public static void normalizeAfterReload(ItemStack stack) {
        if (stack.m_41619_() || !isArcaneBullet(stack))
            return;
        var raw = getArcaneBulletTag(stack).m_128437_(SPELLS, 10);
        int count = stack.m_41613_();
        // Trims only when more spells are stored than items remain. Equal or fewer stored spells
        // are left untouched.
        if (raw.size() <= count)
            return;
        List<SpellData> all = getOrderedSpells(stack);
        // Spells no longer registered are dropped from the parsed list. When fewer than count are
        // left, there is no tail to keep, and the stack is left untouched.
        if (all.size() < count)
            return;
        // Keeps the tail of the list. E.g. 6 spells with a count of 4 keeps entries 2 to 5, so the
        // spells loaded most recently survive.
        List<SpellData> trunc = new ArrayList<>(all.subList(all.size() - count, all.size()));
        // Rewriting through setOrderedSpells also applies the MAX_SPELLS cap and sets the stack
        // count to the number written.
        setOrderedSpells(stack, trunc);
    }

    /**
     * Fire-time resolution: returns up to {@code limit} spells from the
     * cycled spell list, starting at index 0.
     * E.g. 2 spells loaded, 5 shots -> [s0, s1, s0, s1, s0].
     */
    public static List<SpellData> readSpells(ItemStack stack, int limit) {
        List<SpellData> all = getOrderedSpells(stack);
        if (all.isEmpty()) return Collections.emptyList();
        // The cycled list never exceeds the stack count or MAX_SPELLS, so a larger limit returns
        // fewer spells. E.g. 2 spells, a stack of 5 and a limit of 8 return 5.
        int n = Math.min(limit, all.size());
        return new ArrayList<>(all.subList(0, n));
    }

    /**
     * Writes the Spells list, capped to MAX_SPELLS, and sets the stack count
     * to the number of stored spells.
     */
    public static void setOrderedSpells(ItemStack stack, List<SpellData> spells) {
        // Spells past MAX_SPELLS are discarded. E.g. 20 spells in write 15 entries and set the
        // stack count to 15. An empty list sets the count to 0.
        int count = Math.min(spells.size(), MAX_SPELLS);
        ListTag list = new ListTag();
        for (int i = 0; i < count; i++) {
            var sd = spells.get(i);
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", sd.getSpell().getSpellResource().toString());
            entry.m_128405_("level", sd.getLevel());
            list.add(entry);
        }
        getArcaneBulletTag(stack).m_128365_(SPELLS, list);
        stack.m_41764_(count);
    }

    public static void setUniformSpell(ItemStack stack, ResourceLocation spellId, int level) {
        // One entry per item, so the list length tracks the current stack count. A stack of 0
        // writes an empty list.
        int count = stack.m_41613_();
        ListTag list = new ListTag();
        for (int i = 0; i < count; i++) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", spellId.toString());
            entry.m_128405_("level", level);
            list.add(entry);
        }
        // Write the spell list directly so the stack count is left unchanged.
        getArcaneBulletTag(stack).m_128365_(SPELLS, list);
    }

    /** Creates a fresh ArcaneBullet tag on the stack. */
    public static void initialize(ItemStack stack, String baseBulletName) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(BASE_BULLET, baseBulletName);
        // Starts with an empty spell list.
        tag.m_128365_(SPELLS, new ListTag());
        // Replaces any existing ArcaneBullet tag, so cached school and level are cleared too.
        stack.m_41784_().m_128365_(KEY, tag);
    }

    // Cached bullet school and level.

    @Nullable
    public static SchoolType getBulletSchool(ItemStack stack) {
        if (!isArcaneBullet(stack))
            return null;
        String s = getArcaneBulletTag(stack).m_128461_(BULLET_SCHOOL);
        // setBulletSchool(null) stores an empty string, which reads back here as no school.
        if (s.isEmpty()) return null;
        return SchoolRegistry.getSchool(new ResourceLocation(s));
    }

    public static int getBulletLevel(ItemStack stack) {
        if (!isArcaneBullet(stack))
            return 0;
        return getArcaneBulletTag(stack).m_128451_(BULLET_LEVEL);
    }

    public static void setBulletLevel(ItemStack stack, int level) {
        CompoundTag tag = getArcaneBulletTag(stack);
        tag.m_128405_(BULLET_LEVEL, level);
        // Write back in case the tag was newly created and not yet attached.
        stack.m_41784_().m_128365_(KEY, tag);
    }

    public static void setBulletSchool(ItemStack stack, @Nullable SchoolType school) {
        CompoundTag tag = getArcaneBulletTag(stack);
        tag.m_128359_(BULLET_SCHOOL, school != null ? school.getId().toString() : "");
        stack.m_41784_().m_128365_(KEY, tag);
    }

    private static CompoundTag getArcaneBulletTag(ItemStack stack) {
        return stack.m_41784_().m_128469_(KEY);
    }
}
