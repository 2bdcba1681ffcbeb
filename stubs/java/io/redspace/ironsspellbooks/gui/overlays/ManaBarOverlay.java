// Stand-in for ISS's mana bar overlay: draws the local player's mana text on the HUD.
package io.redspace.ironsspellbooks.gui.overlays;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;

public class ManaBarOverlay {
    public static final int TEXT_COLOR = 0x99CCFF;

    public void render(GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) return;
        String text = (int) MagicData.getPlayerMagicData(player).getMana() + " Mana";
        // Only the mana number is drawn here, while ISS draws a textured mana bar.
        guiGraphics.drawString(minecraft.f_91062_, text, screenWidth / 2 + 100, screenHeight - 20, TEXT_COLOR);
    }
}
