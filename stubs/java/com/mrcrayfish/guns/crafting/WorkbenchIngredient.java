// Stand-in for CGM's WorkbenchIngredient: an ingredient with the count a workbench recipe needs.
package com.mrcrayfish.guns.crafting;

import com.google.gson.JsonObject;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

public class WorkbenchIngredient extends Ingredient {
    private final int count;

    protected WorkbenchIngredient(Stream<? extends Ingredient.Value> itemList, int count) {
        super(itemList);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public static WorkbenchIngredient of(Item item, int count) {
        return new WorkbenchIngredient(Stream.of(new Ingredient.ItemValue(new ItemStack(item))), count);
    }

    /**
     * This stub reads only an "item" key, while CGM's parser also accepts item tags.
     */
    public static WorkbenchIngredient fromJson(JsonObject json) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
        return of(item, json.has("count") ? json.get("count").getAsInt() : 1);
    }
}
