/*
 * Recolours the mana text on the mana bar overlay when the local player's main-hand item is a
 * converted spell gun with a school, swapping in that school's targeting colour.
 */
package com.branovia.forge.mixin;

import com.branovia.forge.nbt.SpellGunNBT;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.gui.overlays.ManaBarOverlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(ManaBarOverlay.class)
public class MixinManaBarOverlay {
    /**
     * Index 4 is the int colour argument of drawString(Font, String, int, int, int); require = 0
     * lets a missing call site pass without an error.
     */
    @ModifyArg(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;drawString(Lnet/minecraft/client/gui/Font;Ljava/lang/String;III)I"), index = 4, require = 0)
    private int modifyManaTextColor(int originalColor) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no player, an unconverted item or no school, the overlay's own colour is kept.
        if (player == null) return originalColor;

        ItemStack gun = player.m_21205_();
        if (!SpellGunNBT.isConverted(gun)) return originalColor;

        SchoolType school = SpellGunNBT.getSchool(gun);
        if (school == null) return originalColor;

        // Each 0 to 1 channel is scaled to 0 to 255 and packed as opaque ARGB; for example (1.0,
        // 0.5, 0.0) gives 255, 128, 0 and 0xFFFF8000.
        Vector3f rgb = school.getTargetingColor();
        int r = Math.round(rgb.x() * 255f);
        int g = Math.round(rgb.y() * 255f);
        int b = Math.round(rgb.z() * 255f);

        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
