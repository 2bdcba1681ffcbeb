// Stand-in for CGM's WorkbenchRecipe: the "cgm:workbench" recipe, a list of counted materials and a result.
package com.mrcrayfish.guns.crafting;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

public class WorkbenchRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final ItemStack item;
    private ImmutableList<WorkbenchIngredient> materials;

    public WorkbenchRecipe(ResourceLocation id, ItemStack item, ImmutableList<WorkbenchIngredient> materials) {
        this.id = id;
        this.item = item;
        this.materials = materials;
    }

    public static void registerType() {
        RecipeManager.registerSerializer("cgm:workbench", WorkbenchRecipe::fromJson);
    }

    public static WorkbenchRecipe fromJson(ResourceLocation id, JsonObject json) {
        ImmutableList.Builder<WorkbenchIngredient> materials = ImmutableList.builder();
        for (JsonElement material : json.getAsJsonArray("materials")) {
            materials.add(WorkbenchIngredient.fromJson(material.getAsJsonObject()));
        }
        WorkbenchIngredient result = WorkbenchIngredient.fromJson(json.getAsJsonObject("result"));
        ItemStack stack = result.m_43908_()[0].m_41777_();
        stack.m_41764_(result.getCount());
        return new WorkbenchRecipe(id, stack, materials.build());
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    public ItemStack getItem() {
        return item.m_41777_();
    }

    public ImmutableList<WorkbenchIngredient> getMaterials() {
        return materials;
    }

    public boolean hasMaterials(Player player) {
        for (WorkbenchIngredient material : materials) {
            int found = 0;
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (!stack.m_41619_() && material.test(stack)) found += stack.m_41613_();
            }
            if (found < material.getCount()) return false;
        }
        return true;
    }

    public void consumeMaterials(Player player) {
        for (WorkbenchIngredient material : materials) {
            int needed = material.getCount();
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (needed <= 0) break;
                if (stack.m_41619_() || !material.test(stack)) continue;
                int taken = Math.min(needed, stack.m_41613_());
                stack.m_41774_(taken);
                needed -= taken;
            }
        }
    }
}
