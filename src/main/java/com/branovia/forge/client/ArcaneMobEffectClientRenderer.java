/*
 * Forge client effect extension that draws the arcane composite icon for one family, both in the
 * inventory effect list and on the HUD. Each instance keeps the family it was built with. The id
 * taken from minecraft.f_91074_ via m_19879_ selects the cached school state that chooses the
 * scroll.
 */
package com.branovia.forge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

public final class ArcaneMobEffectClientRenderer implements IClientMobEffectExtensions {
    /**
     * These offsets are added after the 16x16 art is centred in the 18x18 box. The HUD icon ends
     * up at (x+3, y+4) and the inventory icon at (x+1, y+6).
     */
    private static final int HUD_X_OFFSET = 2;
    private static final int HUD_Y_OFFSET = 3;
    private static final int INVENTORY_X_OFFSET = 0;
    private static final int INVENTORY_Y_OFFSET = 5;

    private final ArcaneEffectIconRenderer.Family family;

    public ArcaneMobEffectClientRenderer(ArcaneEffectIconRenderer.Family family) {
        this.family = family;
    }

    @Override
    public boolean renderInventoryIcon(MobEffectInstance instance, EffectRenderingInventoryScreen<?> screen, GuiGraphics graphics, int x, int y, int blitOffset) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Returning false leaves the icon to the default renderer while there is no local player.
        if (minecraft.f_91074_ == null) {
            return false;
        }
        // Returning true tells Forge that this icon has been drawn, so the default icon is
        // skipped.
        ArcaneEffectIconRenderer.renderGuiComposite(graphics, minecraft.f_91074_.m_19879_(), family, x, y, 18, 18, INVENTORY_X_OFFSET, INVENTORY_Y_OFFSET);
        return true;
    }

    @Override
    public boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics graphics, int x, int y, float z, float alpha) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Follows the same null fallback as the inventory path, so the default HUD icon is drawn
        // instead.
        if (minecraft.f_91074_ == null) {
            return false;
        }
        ArcaneEffectIconRenderer.renderGuiComposite(graphics, minecraft.f_91074_.m_19879_(), family, x, y, 18, 18, HUD_X_OFFSET, HUD_Y_OFFSET);
        return true;
    }
}
