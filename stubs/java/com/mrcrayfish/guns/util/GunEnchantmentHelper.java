// Stand-in for CGM's GunEnchantmentHelper: the gun's ammo capacity.
package com.mrcrayfish.guns.util;

import com.mrcrayfish.guns.common.Gun;
import net.minecraft.world.item.ItemStack;

public class GunEnchantmentHelper {
    public static int getAmmoCapacity(ItemStack weapon, Gun modifiedGun) {
        return modifiedGun.getGeneral().getMaxAmmo();
    }
}
