/*
 * Builds a workbench recipe ingredient that accepts any registered UpgradeOrbItem, with a count of
 * 1. The list of items is read from the Forge item registry when the constructor runs, so any orb
 * registered after that point is left out.
 */
package com.branovia.forge.client;

import com.mrcrayfish.guns.crafting.WorkbenchIngredient;

import io.redspace.ironsspellbooks.item.UpgradeOrbItem;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

public class AllUpgradeOrbsIngredient extends WorkbenchIngredient {

    public AllUpgradeOrbsIngredient() {
        super(ForgeRegistries.ITEMS.getValues().stream()
                        .filter(item -> item instanceof UpgradeOrbItem)
                        .map(item -> new Ingredient.ItemValue(new ItemStack(item))),
                1);
    }
}
