// Stand-in for ISS's ISpellContainer: the spells an item holds, kept in the stack's tag.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    String SPELL_CONTAINER_KEY = "ISB_Spells";

    SpellData getSpellAtIndex(int index);

    ISpellContainerMutable mutableCopy();

    static ISpellContainer create(int maxSpells, boolean spellWheel, boolean mustEquip) {
        return new SpellContainer(maxSpells, spellWheel, mustEquip);
    }

    static boolean isSpellContainer(ItemStack stack) {
        return stack != null && stack.m_41782_() && stack.m_41783_().m_128441_(SPELL_CONTAINER_KEY);
    }

    static ISpellContainer get(ItemStack stack) {
        return isSpellContainer(stack) ? SpellContainer.load(stack.m_41783_().m_128469_(SPELL_CONTAINER_KEY)) : null;
    }

    static void set(ItemStack stack, ISpellContainer container) {
        stack.m_41784_().m_128365_(SPELL_CONTAINER_KEY, ((SpellContainer) container).save());
    }
}
