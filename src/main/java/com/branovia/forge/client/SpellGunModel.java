/*
 * Renders a spell gun through the gun library's override-model hook. It draws the supplied baked
 * model, then passes the same model, pose and buffers to the rune overlay and particle orbit
 * renderers in item space.
 */
package com.branovia.forge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.guns.client.render.gun.IOverrideModel;
import com.mrcrayfish.guns.client.util.RenderUtil;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class SpellGunModel implements IOverrideModel {
   /**
    * The supplier is read on every render rather than once, so a supplier such as
    * SpellGunModels.getModel can return the model that was rebuilt after baking.
    */
   private final Supplier<BakedModel> modelSupplier;

   public SpellGunModel(Supplier<BakedModel> modelSupplier) {
      this.modelSupplier = modelSupplier;
   }

   /**
    * parent is passed on only to renderModel, and partialTicks and entity go unused; the overlay
    * gets its animation time from the client instead.
    */
   public void render(float partialTicks, ItemDisplayContext displayContext, ItemStack stack, ItemStack parent, @Nullable LivingEntity entity, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
      BakedModel model = this.modelSupplier.get();
      RenderUtil.renderModel(model, displayContext, null, stack, parent, poseStack, bufferSource, packedLight, packedOverlay);

      // After the gun's own model, draw the rune overlay and the particle orbit on top of it.
      SpellGunGlowOverlayRenderer.renderItemSpace(model, displayContext, stack, poseStack, bufferSource, packedLight, packedOverlay);
      SchoolParticleOrbitRenderer.renderItemSpace(model, displayContext, stack, poseStack, bufferSource, packedLight, packedOverlay);
   }
}
