// Stand-in for Minecraft's Gui: the in-game HUD; draws the local player's effect icons (an effect's client extension may draw its own).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Gui {
    protected final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void renderEffects(GuiGraphics graphics) {
        if (minecraft.f_91074_ == null) return;
        int x = minecraft.guiWidth;
        // Minecraft's HUD sorts effects, puts harmful ones on a second row, draws a background and
        // fades ending icons; here every shown icon goes in one row at full alpha.
        for (MobEffectInstance instance : minecraft.f_91074_.getActiveEffects()) {
            if (!instance.showIcon()) continue;
            x -= 25;
            IClientMobEffectExtensions extensions = extensionsOf(instance);
            if (extensions == null || !extensions.renderGuiIcon(instance, this, graphics, x, 1, 0.0F, 1.0F)) {
                graphics.m_280163_(iconOf(instance), x + 3, 4, 0.0F, 0.0F, 18, 18, 18, 18);
            }
        }
    }

    public static IClientMobEffectExtensions extensionsOf(MobEffectInstance instance) {
        IClientMobEffectExtensions[] found = new IClientMobEffectExtensions[1];
        instance.getEffect().initializeClient(extensions -> found[0] = extensions);
        return found[0];
    }

    public static ResourceLocation iconOf(MobEffectInstance instance) {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(instance.getEffect());
        return new ResourceLocation(key.m_135827_(), "textures/mob_effect/" + key.m_135815_() + ".png");
    }
}
