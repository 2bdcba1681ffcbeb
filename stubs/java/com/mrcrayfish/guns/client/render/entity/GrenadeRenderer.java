// Stand-in for CGM's GrenadeRenderer: draws a launched grenade as its item.
package com.mrcrayfish.guns.client.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.guns.client.util.RenderUtil;
import com.mrcrayfish.guns.entity.GrenadeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class GrenadeRenderer extends EntityRenderer<GrenadeEntity> {
    public GrenadeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(GrenadeEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Unlike CGM, yaw and partial ticks go unused, so no rotation is applied.
        RenderUtil.renderItem(entity.getItem(), poseStack, buffers, packedLight);
    }
}
