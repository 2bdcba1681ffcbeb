// Stand-in for CGM's IColored: an item whose stack carries a "Color" tint in its tag.
package com.mrcrayfish.guns.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public interface IColored {
    default boolean canColor(ItemStack stack) {
        return true;
    }

    default int getColor(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_("Color", 3) ? tag.m_128451_("Color") : -1;
    }

    default void setColor(ItemStack stack, int color) {
        stack.m_41784_().m_128405_("Color", color);
    }

    default void removeColor(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null) tag.m_128473_("Color");
    }
}
