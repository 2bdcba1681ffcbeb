// Stand-in for Minecraft's ListTag: an NBT list (type id 9) whose elements share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public byte getElementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public Tag get(int index) { return items.get(index); }

    @Override
    public int size() { return items.size(); }

    @Override
    public Tag set(int index, Tag tag) { return items.set(index, check(tag)); }

    @Override
    public void add(int index, Tag tag) { items.add(index, check(tag)); }

    @Override
    public Tag remove(int index) { return items.remove(index); }

    /**
     * An empty list here accepts a tag of type id 0; Minecraft's ListTag refuses it.
     */
    private Tag check(Tag tag) {
        if (!items.isEmpty() && tag.getId() != getElementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
        }
        return tag;
    }

    @Override
    public byte getId() { return 9; }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        items.forEach(t -> copy.items.add(t.m_6426_()));
        return copy;
    }

    /**
     * Joins elements with ", " here, where Minecraft's SNBT uses a bare comma.
     */
    @Override
    public String getAsString() { return toString(); }
}
