/*
 * Writes a list of spells into an item's spell container by building a fresh mutable container,
 * filling it slot by slot and storing an immutable result, or stores a zero-slot container to
 * clear it.
 */
package com.branovia.forge.system;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class SpellWheelSync {
    private SpellWheelSync() { }

    /**
     * Overwrites the gun's spell container with the given spells, one per slot.
     */
    public static void syncLoadedSpells(ItemStack gunStack, List<SpellData> spells) {
        // At least one slot is created, so an empty list stores a single empty slot rather than
        // zero slots.
        int slots = Math.max(1, spells.size());
        ISpellContainerMutable mutable = ISpellContainer.create(slots, true, false).mutableCopy();
        for (int i = 0; i < spells.size(); i++) {
            SpellData sd = spells.get(i);
            // Spell i goes into slot i, keeping list order; the previous container contents are
            // replaced, not merged.
            mutable.addSpellAtIndex(sd.getSpell(), sd.getLevel(), i, false);
        }
        ISpellContainer.set(gunStack, mutable.toImmutable());
    }

    /** Clears all spells from the gun's container. */
    public static void clearSpells(ItemStack gunStack) {
        ISpellContainer.set(gunStack, ISpellContainer.create(0, false, false));
    }
}
