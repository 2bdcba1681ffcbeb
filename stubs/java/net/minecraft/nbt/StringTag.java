// Stand-in for Minecraft's StringTag: an NBT string (type id 8).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override
    public byte getId() { return 8; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String getAsString() { return value; }

    /**
     * Always double-quoted; Minecraft may use single quotes instead.
     */
    @Override
    public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
