// Stand-in for Minecraft's Tag: an NBT value with its type id (1 byte .. 10 compound).
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag m_6426_();

    String getAsString();
}
