/*
 * Stores and reads spell-gun state in a compound under the SpellGun key of a stack's tag: school,
 * damage and spell-power bonuses, spell slots, active slot index and mana-fallback settings.
 * writeConversionData builds the whole compound at once, while each other setter reads the
 * compound, changes one entry and writes it back through putTag. Getters read single entries and
 * fall back to NBT defaults when an entry is absent. Whether a stack counts as converted depends
 * only on its item class, not on this data.
 */
package com.branovia.forge.nbt;

import com.branovia.forge.item.SpellGunItem;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * NBT accessor for converted gun stacks. Conversion data is read/written from
 * a CompoundTag on the stack.
 *
 * <p>The original gun ID comes from the {@link SpellGunItem} itself;
 * mutable state is in {@value #KEY}.
 */
public final class SpellGunNBT {

    public static final String KEY = "SpellGun";
    private static final String SCHOOL = "School";
    private static final String BASE_DAMAGE_BONUS = "BaseDamageBonus";
    private static final String SPELL_SLOTS = "SpellSlots";
    private static final String MAX_SPELL_SLOTS = "MaxSpellSlots";
    private static final String ACTIVE_SLOT_INDEX = "ActiveSlotIndex";
    private static final String SPELL_POWER_BONUS = "SpellPowerBonus";
    private static final String MANA_FALLBACK_MODE = "ManaFallbackMode";
    private static final String MANA_FALLBACK_VALUE = "ManaFallbackValue";

    private SpellGunNBT() {}

    /**
     * The root tag is created if missing, but the nested compound returned for an absent key is
     * not attached to the stack, so changes to it stick only after putTag.
     */
    private static CompoundTag getTag(ItemStack stack) {
        return stack.m_41784_().m_128469_(KEY);
    }

    private static void putTag(ItemStack stack, CompoundTag tag) {
        stack.m_41784_().m_128365_(KEY, tag);
    }

    /**
     * Checks the item type, so a spell gun with no SpellGun compound yet still returns true.
     */
    public static boolean isConverted(ItemStack stack) {
        return stack.m_41720_() instanceof SpellGunItem;
    }

    public static ResourceLocation getOriginalGunId(ItemStack stack) {
        // Stacks that are not spell guns get the fixed cgm pistol id rather than null.
        if (stack.m_41720_() instanceof SpellGunItem sg) return sg.getOriginalGunId();
        return new ResourceLocation("cgm", "pistol");
    }

    /**
     * Resolves the stored school ID to a registered SchoolType.
     * Handles bare IDs (e.g., "blood") by matching against the path of
     * registered IDs when exact lookup fails.
     */
    @Nullable
    public static SchoolType getSchool(ItemStack stack) {
        // An absent school entry reads as an empty string, which returns null here.
        String schoolStr = getTag(stack).m_128461_(SCHOOL);
        if (schoolStr.isEmpty()) return null;
        ResourceLocation id = new ResourceLocation(schoolStr);
        SchoolType exact = SchoolRegistry.getSchool(id);
        if (exact != null) return exact;
        // A bare id such as "blood" parses with the default minecraft namespace, so the exact
        // lookup misses. The path "blood" is then compared against each registered school, and the
        // first match in registry iteration order wins.
        String path = id.m_135815_();
        for (SchoolType school : SchoolRegistry.REGISTRY.get()) {
            if (school.getId().m_135815_().equals(path)) return school;
        }
        return null;
    }

    public static String getRawSchoolId(ItemStack stack) {
        return getTag(stack).m_128461_(SCHOOL);
    }

    public static float getBaseDamageBonus(ItemStack stack) {
        return getTag(stack).m_128457_(BASE_DAMAGE_BONUS);
    }

    public static int getMaxSpellSlots(ItemStack stack) {
        return getTag(stack).m_128451_(MAX_SPELL_SLOTS);
    }

    public static int getActiveSlotIndex(ItemStack stack) {
        return getTag(stack).m_128451_(ACTIVE_SLOT_INDEX);
    }

    /**
     * Slots come back in stored order, one SpellData per entry, without the filtering of
     * unregistered spells or the cycling that arcane bullets apply.
     */
    public static List<SpellData> getSpellSlots(ItemStack stack) {
        // 10 is the NBT compound tag type id
        ListTag list = getTag(stack).m_128437_(SPELL_SLOTS, 10);
        List<SpellData> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = new ResourceLocation(entry.m_128461_("id"));
            int level = entry.m_128451_("level");
            result.add(new SpellData(SpellRegistry.getSpell(id), level, false));
        }
        return result;
    }

    public static float getSpellPowerBonus(ItemStack stack) {
        CompoundTag tag = getTag(stack);
        // The presence check keeps an explicitly stored 0 apart from a missing entry, which
        // defaults to 0.15.
        return tag.m_128441_(SPELL_POWER_BONUS) ? tag.m_128457_(SPELL_POWER_BONUS) : 0.15f;
    }

    public static void setSpellPowerBonus(ItemStack stack, float bonus) {
        CompoundTag tag = getTag(stack);
        tag.m_128350_(SPELL_POWER_BONUS, bonus);
        putTag(stack, tag);
    }

    /**
     * A missing mode reads as an empty string and a missing value as 0; writeConversionData always
     * writes both.
     */
    public static String getManaFallbackMode(ItemStack stack) {
        return getTag(stack).m_128461_(MANA_FALLBACK_MODE);
    }

    public static float getManaFallbackValue(ItemStack stack) {
        return getTag(stack).m_128457_(MANA_FALLBACK_VALUE);
    }

    public static void setActiveSlotIndex(ItemStack stack, int index) {
        CompoundTag tag = getTag(stack);
        tag.m_128405_(ACTIVE_SLOT_INDEX, index);
        putTag(stack, tag);
    }

    /**
     * Replaces the entire slot list with the given one and leaves the active index as it is.
     */
    public static void setSpellSlots(ItemStack stack, List<SpellData> slots) {
        CompoundTag tag = getTag(stack);
        ListTag list = new ListTag();
        for (SpellData sd : slots) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", sd.getSpell().getSpellResource().toString());
            entry.m_128405_("level", sd.getLevel());
            list.add(entry);
        }
        tag.m_128365_(SPELL_SLOTS, list);
        putTag(stack, tag);
    }

    /**
     * Fills in a PERCENT fallback mode, a fallback value of 0.15 and a spell power bonus of 0.15.
     */
    public static void writeConversionData(ItemStack stack, String rawSchoolId, float baseDmg, int maxSlots) {
        writeConversionData(stack, rawSchoolId, baseDmg, maxSlots, "PERCENT", 0.15f, 0.15f);
    }

    public static void writeConversionData(ItemStack stack, String rawSchoolId, float baseDmg, int maxSlots,
                                           String fallbackMode, float fallbackValue, float spellPowerBonus) {
        // Starts from a new compound, so any earlier slots are discarded and the active index
        // resets to 0.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(SCHOOL, rawSchoolId);
        tag.m_128350_(BASE_DAMAGE_BONUS, baseDmg);
        tag.m_128405_(MAX_SPELL_SLOTS, maxSlots);
        tag.m_128405_(ACTIVE_SLOT_INDEX, 0);
        tag.m_128365_(SPELL_SLOTS, new ListTag());
        tag.m_128350_(SPELL_POWER_BONUS, spellPowerBonus);
        tag.m_128359_(MANA_FALLBACK_MODE, fallbackMode);
        tag.m_128350_(MANA_FALLBACK_VALUE, fallbackValue);
        putTag(stack, tag);
    }
}
