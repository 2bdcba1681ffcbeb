/*
 * Renders the grenade launcher body, then a cylinder part rotated about a pivot by an eased
 * cooldown value, each followed by the school glow overlay and particle layer. The body is drawn
 * with no display transform and so uses the item-space overlay variants. The cylinder is drawn
 * with the caller's display context and so uses the variants that apply that transform themselves.
 */
package com.branovia.forge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mrcrayfish.guns.client.GunModel;
import com.mrcrayfish.guns.client.render.gun.IOverrideModel;
import com.mrcrayfish.guns.client.util.RenderUtil;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * {@link IOverrideModel} that renders the Spell Grenade Launcher with an
 * animated rotating attachment cylinder.
 *
 * <p>The cylinder rotates by up to 45° following the eased item cooldown.</p>
 *
 * @see SpellGunModels#SPELL_GRENADE_LAUNCHER
 * @see SpellGunModels#SPELL_GRENADE_LAUNCHER_CYLINDER
 */
public class SpellGrenadeLauncherModel implements IOverrideModel {
    @Override
    public void render(float partialTicks, ItemDisplayContext transformType, ItemStack stack, ItemStack parent, @Nullable LivingEntity entity, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        BakedModel currentModel = SpellGunModels.SPELL_GRENADE_LAUNCHER.getModel();
        Minecraft.m_91087_().m_91291_().m_115143_(stack, ItemDisplayContext.NONE, false, poseStack, buffer, light, overlay, GunModel.wrap(currentModel));
        SpellGunGlowOverlayRenderer.renderItemSpace(currentModel, transformType, stack, poseStack, buffer, light, overlay);
        SchoolParticleOrbitRenderer.renderItemSpace(currentModel, transformType, stack, poseStack, buffer, light, overlay);

        float rotation = 0.0F;
        // Only the local player's cooldown turns the cylinder; other entities, or a null entity,
        // show it at 0 rotation.
        if (entity != null && entity.equals(Minecraft.m_91087_().f_91074_)) {
            ItemCooldowns tracker = Minecraft.m_91087_().f_91074_.m_36335_();
            rotation = tracker.m_41521_(stack.m_41720_(), Minecraft.m_91087_().m_91296_());
            // Easing keeps 0, 0.5 and 1 fixed but overshoots between them: 0.9 eases to about
            // 1.0375, turning the cylinder about 46.7°.
            rotation = (float) easeInOutBack(rotation);
        }

        BakedModel cylinderModel = SpellGunModels.SPELL_GRENADE_LAUNCHER_CYLINDER.getModel();
        poseStack.m_85836_();
        // Translating, rotating and translating back pivots the rotation about the point 0.3625
        // below the origin on y; the surrounding pose calls keep it from affecting later
        // rendering.
        poseStack.m_85837_(0.0D, -0.3625D, 0.0D);
        poseStack.m_252781_(Axis.f_252393_.m_252977_(45.0F * rotation));
        poseStack.m_85837_(0.0D, 0.3625D, 0.0D);
        RenderUtil.renderModel(cylinderModel, transformType, null, stack, parent, poseStack, buffer, light, overlay);
        SpellGunGlowOverlayRenderer.render(cylinderModel, transformType, stack, poseStack, buffer, light, overlay);
        SchoolParticleOrbitRenderer.render(cylinderModel, transformType, stack, poseStack, buffer, light, overlay);
        poseStack.m_85849_();
    }

    /**
     * @param x input value in range 0..1
     * @return result of the InOutBack easing equation
     */
    private double easeInOutBack(double x) {
        // c2 is 1.70158 × 1.525 ≈ 2.595; the two branches meet at x = 0.5, where both give 0.5.
        double c1 = 1.70158D;
        double c2 = c1 * 1.525D;
        return (x < 0.5D)? (Math.pow(2.0D * x, 2.0D) * ((c2 + 1.0D) * 2.0D * x - c2)) / 2.0D : (Math.pow(2.0D * x - 2.0D, 2.0D) * ((c2 + 1.0D) * (x * 2.0D - 2.0D) + c2) + 2.0D) / 2.0D;
    }
}
