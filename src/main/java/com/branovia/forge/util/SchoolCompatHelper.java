/*
 * Maps spell-library items to schools and spells. Runes are recognized by the school_runes tag or
 * an item path ending in _rune, with blank_rune excluded. A rune's school is found by stripping
 * that suffix and looking the result up in the school registry. Scroll and spell container checks
 * read the item type and its first spell slot.
 */
package com.branovia.forge.util;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class SchoolCompatHelper {
    private static final TagKey<Item> SCHOOL_RUNES_TAG = ItemTags.create(
        new ResourceLocation("irons_epic_spell_slingers", "school_runes")
    );

    private SchoolCompatHelper() {
    }

    /**
     * The tag alone passes this check, but getCandidateSchoolId still needs the _rune suffix to
     * produce an id.
     */
    public static boolean isPotentialSchoolRune(ItemStack stack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) {
            return false;
        }

        return stack.m_204117_(SCHOOL_RUNES_TAG) || itemId.m_135815_().endsWith("_rune");
    }

    public static boolean isBlankRune(ItemStack stack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return itemId != null && "blank_rune".equals(itemId.m_135815_());
    }

    /**
     * Tries the exact id first, then the first registry school, in iteration order, whose path
     * matches in any namespace.
     */
    public static @Nullable SchoolType resolveRuneSchool(ItemStack stack) {
        ResourceLocation candidateId = getCandidateSchoolId(stack);
        if (candidateId == null) {
            return null;
        }

        SchoolType exact = SchoolRegistry.getSchool(candidateId);
        if (exact != null) {
            return exact;
        }

        // Fall back to matching the school path in any namespace
        String candidatePath = candidateId.m_135815_();

        for (SchoolType school : SchoolRegistry.REGISTRY.get()) {
            if (school.getId().m_135815_().equals(candidatePath)) {
                return school;
            }
        }

        return null;
    }

    /**
     * Strips _rune from the item path and keeps the namespace, so an item ns:fire_rune gives
     * ns:fire. Null for blank runes, non-runes, and tagged items without the suffix.
     */
    public static @Nullable ResourceLocation getCandidateSchoolId(ItemStack stack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null || isBlankRune(stack) || !isPotentialSchoolRune(stack)) {
            return null;
        }

        String path = itemId.m_135815_();
        String runeSuffix = "_rune";
        if (!path.endsWith(runeSuffix)) {
            return null;
        }

        return new ResourceLocation(itemId.m_135827_(), path.substring(0, path.length() - runeSuffix.length()));
    }

    public static boolean isScrollItem(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof IScroll;
    }

    public static boolean isSpellContainerItem(ItemStack stack) {
        // Counts as a container only when its first slot holds a real spell.
        return !stack.m_41619_() && ISpellContainer.isSpellContainer(stack) && getFirstSpellData(stack) != null;
    }

    /**
     * Reads slot 0 only; a null container, empty data, or data with no spell all give null.
     */
    public static @Nullable SpellData getFirstSpellData(ItemStack stack) {
        ISpellContainer container = ISpellContainer.get(stack);
        if (container == null) {
            return null;
        }

        SpellData spellData = container.getSpellAtIndex(0);
        if (spellData == null || spellData == SpellData.EMPTY || spellData.getSpell() == null) {
            return null;
        }

        return spellData;
    }
}
