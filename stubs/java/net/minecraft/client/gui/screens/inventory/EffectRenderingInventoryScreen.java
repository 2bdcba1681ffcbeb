// Stand-in for Minecraft's EffectRenderingInventoryScreen: a container screen that lists the player's effect icons beside it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

public abstract class EffectRenderingInventoryScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    public EffectRenderingInventoryScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    public void renderEffects(GuiGraphics graphics) {
        if (minecraft.f_91074_ == null) return;
        // With more than five effects Minecraft shrinks the 33-pixel spacing and places the column
        // right of the panel; here position and spacing are fixed.
        int x = leftPos - 124, y = topPos;
        for (MobEffectInstance instance : minecraft.f_91074_.getActiveEffects()) {
            if (!instance.showIcon()) continue;
            IClientMobEffectExtensions extensions = Gui.extensionsOf(instance);
            if (extensions == null || !extensions.renderInventoryIcon(instance, this, graphics, x, y, 0)) {
                graphics.m_280163_(Gui.iconOf(instance), x + 6, y + 7, 0.0F, 0.0F, 18, 18, 18, 18);
            }
            y += 33;
        }
    }
}
