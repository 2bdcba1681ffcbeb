// Stand-in for CGM's AmmoItem: an item a gun loads and fires.
package com.mrcrayfish.guns.item;

import net.minecraft.world.item.Item;

public class AmmoItem extends Item {
    public AmmoItem(Item.Properties properties) {
        super(properties);
    }
}
