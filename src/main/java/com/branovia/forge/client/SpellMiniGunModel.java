/*
 * Renders a minigun item in two layers: a fixed body, then a barrel model spun about the Z axis,
 * each followed by the spell-school glow and orbiting-particle overlays. Spin state is kept per
 * entity in a weak map. tick advances it by 20 while the player is shooting with ammo (or in
 * creative) and by 1 otherwise, keeping the previous value so render can interpolate between ticks
 * with partialTicks. Logging out clears the map.
 */
package com.branovia.forge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.guns.client.GunModel;
import com.mrcrayfish.guns.client.render.gun.IOverrideModel;
import com.mrcrayfish.guns.client.util.RenderUtil;
import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.init.ModSyncedDataKeys;

import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SpellMiniGunModel implements IOverrideModel {

    private static class Rotations {
        /**
         * Shared holder with both fields at 0, used when render gets a null entity; tick only
         * touches map entries, so this stays unrotated.
         */
        static final Rotations ZERO = new Rotations();
        int rotation;
        int prevRotation;
    }

    /**
     * Weak keys let entities that are no longer referenced elsewhere drop out.
     */
    private final WeakHashMap<LivingEntity, Rotations> rotationMap = new WeakHashMap<>();

    public void tick(Player player) {
        this.rotationMap.putIfAbsent(player, new Rotations());
        Rotations rotationHolder = this.rotationMap.get(player);
        // Saving the old value before the increment means prevRotation and rotation always differ
        // by exactly one tick's advance, which is the span render interpolates across.
        rotationHolder.prevRotation = rotationHolder.rotation;

        boolean shooting = ModSyncedDataKeys.SHOOTING.getValue(player);
        ItemStack gunStack = player.m_21205_();
        // With no ammo the barrels fall back to idle speed, unless the player is in creative mode.
        if (!Gun.hasAmmo(gunStack) && !player.m_7500_()) {
            shooting = false;
        }

        // Example: shooting, rotation 40 becomes 60; idle, 40 becomes 41.
        rotationHolder.rotation += shooting ? 20 : 1;
    }

    public void render(float partialTicks, ItemDisplayContext transformType, ItemStack stack, ItemStack parent, @Nullable LivingEntity entity, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        // computeIfAbsent gives an entity rendered before its first tick a zeroed holder, so
        // render never reads a missing entry.
        Rotations rotations = entity != null ? this.rotationMap.computeIfAbsent(entity, (e) -> new Rotations()) : Rotations.ZERO;

        BakedModel body = SpellGunModels.SPELL_MINI_GUN.getModel();
        Minecraft.m_91087_().m_91291_().m_115143_(stack, ItemDisplayContext.NONE, false, poseStack, buffer, light, overlay, GunModel.wrap(body));
        // Spell-school glow overlay over the gun body
        SpellGunGlowOverlayRenderer.renderItemSpace(body, transformType, stack, poseStack, buffer, light, overlay);
        // Orbiting school particles around the gun body
        SchoolParticleOrbitRenderer.renderItemSpace(body, transformType, stack, poseStack, buffer, light, overlay);

        BakedModel barrels = SpellGunModels.SPELL_MINI_GUN_BARRELS.getModel();
        // Push/pop confines the barrel rotation to the barrels and their overlays; without the pop
        // it would carry into whatever is drawn next.
        poseStack.m_85836_();
        // Interpolated angle, pivoting at (0, -0.375): with prev 40, current 60 and partialTicks
        // 0.5 the angle is 40 + 20 * 0.5 = 50.
        RenderUtil.rotateZ(poseStack, 0.0F, -0.375F, rotations.prevRotation + (rotations.rotation - rotations.prevRotation) * partialTicks);
        Minecraft.m_91087_().m_91291_().m_115143_(stack, ItemDisplayContext.NONE, false, poseStack, buffer, light, overlay, GunModel.wrap(barrels));
        // Glow and particles for the spinning barrels
        SpellGunGlowOverlayRenderer.renderItemSpace(barrels, transformType, stack, poseStack, buffer, light, overlay);
        SchoolParticleOrbitRenderer.renderItemSpace(barrels, transformType, stack, poseStack, buffer, light, overlay);
        poseStack.m_85849_();
    }

    @SubscribeEvent
    public void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Dropping all entries on logout keeps rotations from one session out of the next.
        this.rotationMap.clear();
    }
}
