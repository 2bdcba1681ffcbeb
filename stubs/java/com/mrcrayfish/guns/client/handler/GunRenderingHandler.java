// Stand-in for CGM's GunRenderingHandler: ticks the held gun's override model and renders guns through it.
package com.mrcrayfish.guns.client.handler;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.guns.client.render.gun.IOverrideModel;
import com.mrcrayfish.guns.client.render.gun.ModelOverrides;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;

public class GunRenderingHandler {
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !event.player.m_9236_().f_46443_) return;
        IOverrideModel model = ModelOverrides.getModel(event.player.m_21205_());
        if (model != null) model.tick(event.player);
    }

    public static boolean renderWeapon(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext display, PoseStack poseStack, MultiBufferSource buffer, int light, float partialTicks) {
        IOverrideModel model = ModelOverrides.getModel(stack);
        // Only override models are drawn here, while CGM also draws a gun's own baked model when
        // it has no override.
        if (model == null) return false;
        poseStack.m_85836_();
        model.render(partialTicks, display, stack, ItemStack.f_41583_, entity, poseStack, buffer, light, 655360);
        poseStack.m_85849_();
        return true;
    }
}
