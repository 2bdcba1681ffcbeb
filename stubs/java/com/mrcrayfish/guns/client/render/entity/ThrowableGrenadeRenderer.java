// Stand-in for CGM's ThrowableGrenadeRenderer: draws a thrown grenade as its item.
package com.mrcrayfish.guns.client.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.guns.client.util.RenderUtil;
import com.mrcrayfish.guns.entity.ThrowableGrenadeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class ThrowableGrenadeRenderer extends EntityRenderer<ThrowableGrenadeEntity> {
    public ThrowableGrenadeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(ThrowableGrenadeEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Unlike CGM, yaw and partial ticks go unused, so no rotation is applied.
        RenderUtil.renderItem(entity.getItem(), poseStack, buffers, packedLight);
    }
}
