package com.branovia.forge.mixin;

import com.branovia.forge.client.EpicFightEntityIdHolder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds the id of the entity whose UI Epic Fight is drawing, so MixinEpicFightEntityUI can
 * composite the icons for that entity while the draw runs.
 */
@Pseudo
@Mixin(targets = "yesman.epicfight.client.gui.EntityUI", remap = false)
public abstract class MixinEpicFightEntityUIDraw {

    @Inject(method = "draw", at = @At("HEAD"), remap = false)
    private void ironsEpicSpellSlingers$setEntityId(LivingEntity entity, PoseStack poseStack, MultiBufferSource buffers, float partialTicks, CallbackInfo ci) {
        EpicFightEntityIdHolder.ENTITY_ID.set(entity.m_19879_());
    }

    @Inject(method = "draw", at = @At("RETURN"), remap = false)
    private void ironsEpicSpellSlingers$clearEntityId(LivingEntity entity, PoseStack poseStack, MultiBufferSource buffers, float partialTicks, CallbackInfo ci) {
        EpicFightEntityIdHolder.ENTITY_ID.remove();
    }
}
