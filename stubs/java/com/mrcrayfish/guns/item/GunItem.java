// Stand-in for CGM's GunItem: an item holding its Gun stats, modified by the stack's "Gun" tag.
package com.mrcrayfish.guns.item;

import com.mrcrayfish.guns.common.Gun;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GunItem extends Item implements IColored {
    private final Gun gun;

    public GunItem(Item.Properties properties) {
        this(properties, new Gun());
    }

    public GunItem(Item.Properties properties, Gun gun) {
        super(properties);
        this.gun = gun;
    }

    public Gun getGun() {
        return gun;
    }

    /**
     * Builds a fresh copy on every call, where CGM caches modified guns per tag.
     */
    public Gun getModifiedGun(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128425_("Gun", 10)) {
            Gun modified = getGun().copy();
            modified.deserializeNBT(tag.m_128469_("Gun"));
            return modified;
        }
        return getGun();
    }
}
