// Stand-in for Minecraft's NumericTag: a numeric NBT value (byte 1, int 3, long 4, float 5, double 6).
package net.minecraft.nbt;

public record NumericTag(byte id, Number value) implements Tag {
    @Override
    public byte getId() { return id; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String getAsString() { return value.toString(); }

    @Override
    public String toString() { return value + (id == 1 ? "b" : id == 4 ? "L" : id == 5 ? "f" : id == 6 ? "d" : ""); }
}
