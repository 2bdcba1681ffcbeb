// Stand-in for ISS's SpellContainer: spell slots with their flags, saved to and loaded from NBT.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class SpellContainer implements ISpellContainerMutable {
    private final SpellData[] slots;
    private final boolean spellWheel;
    private final boolean mustEquip;

    public SpellContainer(int maxSpells, boolean spellWheel, boolean mustEquip) {
        this.slots = new SpellData[Math.max(0, maxSpells)];
        Arrays.fill(slots, SpellData.EMPTY);
        this.spellWheel = spellWheel;
        this.mustEquip = mustEquip;
    }

    @Override
    public SpellData getSpellAtIndex(int index) {
        return index >= 0 && index < slots.length ? slots[index] : SpellData.EMPTY;
    }

    @Override
    public boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked) {
        if (spell == null || index < 0 || index >= slots.length || slots[index] != SpellData.EMPTY) return false;
        slots[index] = new SpellData(spell, level, locked);
        return true;
    }

    @Override
    public ISpellContainerMutable mutableCopy() {
        SpellContainer copy = new SpellContainer(slots.length, spellWheel, mustEquip);
        System.arraycopy(slots, 0, copy.slots, 0, slots.length);
        return copy;
    }

    @Override
    public ISpellContainer toImmutable() {
        return mutableCopy();
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("maxSpells", slots.length);
        tag.m_128379_("spellWheel", spellWheel);
        tag.m_128379_("mustEquip", mustEquip);
        ListTag list = new ListTag();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == SpellData.EMPTY) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", slots[i].getSpell().getSpellId());
            entry.m_128405_("level", slots[i].getLevel());
            entry.m_128405_("index", i);
            entry.m_128379_("locked", slots[i].isLocked());
            list.add(entry);
        }
        tag.m_128365_("data", list);
        return tag;
    }

    static SpellContainer load(CompoundTag tag) {
        SpellContainer container = new SpellContainer(tag.m_128451_("maxSpells"), tag.m_128471_("spellWheel"), tag.m_128471_("mustEquip"));
        ListTag list = tag.m_128437_("data", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            AbstractSpell spell = SpellRegistry.getSpell(new ResourceLocation(entry.m_128461_("id")));
            container.addSpellAtIndex(spell, entry.m_128451_("level"), entry.m_128451_("index"), entry.m_128471_("locked"));
        }
        return container;
    }
}
