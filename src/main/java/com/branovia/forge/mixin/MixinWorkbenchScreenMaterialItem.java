package com.branovia.forge.mixin;

import com.branovia.forge.util.SchoolCompatHelper;
import com.mrcrayfish.guns.client.screen.WorkbenchScreen;
import com.mrcrayfish.guns.crafting.WorkbenchIngredient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects at the head of WorkbenchScreen$MaterialItem.tick(). When the ingredient
 * is a scroll, displayStacks is replaced with copies of the spell containers in
 * the player's inventory, if there are any.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = WorkbenchScreen.MaterialItem.class, remap = false)
public class MixinWorkbenchScreenMaterialItem {

    @Shadow private List<ItemStack> displayStacks;
    @Shadow private int displayIndex;
    @Shadow private WorkbenchIngredient ingredient;

    @Inject(method = "tick", at = @At("HEAD"))
    private void refreshScrollDisplay(CallbackInfo ci) {
        // With no ingredient, the original display cycle is left unchanged.
        if (ingredient == null) return;
        boolean isScrollIngredient = Arrays.stream(ingredient.m_43908_())
                .anyMatch(SchoolCompatHelper::isScrollItem);
        if (!isScrollIngredient) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        List<ItemStack> playerScrolls = new ArrayList<>();
        for (ItemStack stack : mc.f_91074_.m_150109_().f_35974_) {
            if (stack.m_41619_()) continue;
            if (!SchoolCompatHelper.isScrollItem(stack) || !SchoolCompatHelper.isSpellContainerItem(stack)) continue;
            ItemStack copy = stack.m_41777_();
            // Each copy's count is set to the ingredient's count, so the shown amount matches the
            // requirement.
            copy.m_41764_(ingredient.getCount());
            playerScrolls.add(copy);
        }
        // If there are no scrolls holding a spell, the ingredient's own display stacks are kept.
        if (!playerScrolls.isEmpty()) {
            displayStacks.clear();
            displayStacks.addAll(playerScrolls);
            // This runs at HEAD every tick, so the index is clamped before tick uses it after the
            // list shrinks.
            if (displayIndex >= displayStacks.size()) {
                displayIndex = 0;
            }
        }
    }
}
