/*
 * Hooks the start of Epic Fight's in-world UI quad drawing so that, for effect textures it
 * recognises, an arcane composite is drawn before the original quad. @Pseudo and require = 0 let
 * the game load when the target class or method is absent. The entity id comes from a shared
 * holder, and the texture is mapped to an icon family. When either lookup gives null, nothing
 * extra is drawn.
 */
package com.branovia.forge.mixin;

import com.branovia.forge.client.ArcaneEffectIconRenderer;
import com.branovia.forge.client.EffectIconResolver;
import com.branovia.forge.client.EpicFightEntityIdHolder;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "yesman.epicfight.client.gui.EntityUI", remap = false)
public abstract class MixinEpicFightEntityUI {

    @Inject(method = "drawUIAsLevelModel(Lorg/joml/Matrix4f;Lnet/minecraft/resources/ResourceLocation;Lnet/minecraft/client/renderer/MultiBufferSource;FFFFIIIII)V",
            at = @At("HEAD"), require = 0, remap = false)
    private static void ironsEpicSpellSlingers$drawScrollBehindEffect(
            Matrix4f matrix,
            ResourceLocation texture,
            MultiBufferSource buffers,
            float x1,
            float y1,
            float x2,
            float y2,
            int u,
            int v,
            int w,
            int h,
            int textureSize,
            CallbackInfo ci) {
        Integer entityId = EpicFightEntityIdHolder.ENTITY_ID.get();
        if (entityId == null) {
            return;
        }

        ArcaneEffectIconRenderer.Family family = EffectIconResolver.getFamilyForEffectTexture(texture);
        if (family == null) {
            return;
        }

        // The callback is never cancelled, so the original quad still draws afterwards over the
        // same corners.
        ArcaneEffectIconRenderer.renderWorldComposite(matrix, buffers, entityId.intValue(), family, x1, y1, x2, y2);
    }
}
