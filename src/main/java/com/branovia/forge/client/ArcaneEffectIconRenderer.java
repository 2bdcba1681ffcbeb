/*
 * Draws the icon for the two arcane effect families as a school-dependent scroll base with a
 * family overlay drawn on top. GUI drawing blits both textures into a box of at most 16x16,
 * centred in the given area. World drawing sends both quads to Epic Fight's
 * EntityUI.drawUIAsLevelModel, which is found by reflection and cached in a static field.
 * EffectIconResolver supplies the textures from ClientEffectStateCache, so the entity id decides
 * which school scroll appears.
 */
package com.branovia.forge.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Method;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class ArcaneEffectIconRenderer {
    /**
     * Sets the pixel size of the icon art. GUI drawing never goes above it, and world UVs treat
     * each texture as this many pixels square.
     */
    private static final int GUI_ART_SIZE = 16;
    private static Method epicFightDrawUiAsLevelModel;

    private ArcaneEffectIconRenderer() {
    }

    public enum Family {
        SICKNESS,
        NULLIFICATION
    }

    public static void renderGuiComposite(GuiGraphics graphics, int entityId, Family family, int x, int y, int width, int height, int xOffset, int yOffset) {
        ResourceLocation base = EffectIconResolver.getBaseTexture(entityId, family);
        ResourceLocation overlay = EffectIconResolver.getOverlayTexture(family);
        // For an 18x18 area at x=100 with xOffset 2, drawWidth is 16 and drawX = 100 + (18-16)/2 +
        // 2 = 103.
        int drawWidth = Math.min(width, GUI_ART_SIZE);
        int drawHeight = Math.min(height, GUI_ART_SIZE);
        int drawX = x + (width - drawWidth) / 2 + xOffset;
        int drawY = y + (height - drawHeight) / 2 + yOffset;

        // Blending is enabled so that the transparent pixels of the scroll and of the overlay show
        // what lies beneath them.
        RenderSystem.enableBlend();
        graphics.m_280163_(base, drawX, drawY, 0.0F, 0.0F, drawWidth, drawHeight, drawWidth, drawHeight);
        // The inset shrinks the overlay inside the base. At size 16, sickness gives max(2, 16/6=2)
        // = 2, so its overlay is 12x12 at (+2,+2). Nullification gives max(0, 16/18=0) = 0, so its
        // overlay covers the full 16x16.
        int inset = getOverlayInset(family, Math.min(drawWidth, drawHeight));
        graphics.m_280163_(overlay, drawX + inset, drawY + inset, 0.0F, 0.0F, drawWidth - inset * 2, drawHeight - inset * 2, drawWidth - inset * 2, drawHeight - inset * 2);
    }

    public static void renderWorldComposite(Matrix4f matrix, MultiBufferSource buffers, int entityId, Family family, float x1, float y1, float x2, float y2) {
        // The smaller absolute side is used, so corners passed in reverse order still yield a
        // positive size. For a 1.0 square, sickness insets 0.18 on every side and nullification
        // insets 0.
        float inset = getWorldOverlayInset(family, Math.min(Math.abs(x2 - x1), Math.abs(y2 - y1)));
        // The base is drawn before the overlay so that the overlay lands on top. The full 16x16
        // region maps to UVs 0..1.
        renderWorldTexture(matrix, EffectIconResolver.getBaseTexture(entityId, family), buffers, x1, y1, x2, y2, 0, 0, GUI_ART_SIZE, GUI_ART_SIZE, GUI_ART_SIZE, false);
        renderWorldTexture(matrix, EffectIconResolver.getOverlayTexture(family), buffers, x1 + inset, y1 + inset, x2 - inset, y2 - inset, 0, 0, GUI_ART_SIZE, GUI_ART_SIZE, GUI_ART_SIZE, true);
    }

    public static void renderWorldTexture(Matrix4f matrix, ResourceLocation texture, MultiBufferSource buffers, float x1, float y1, float x2, float y2, int u, int v, int w, int h, int textureSize, boolean translucent) {
        // Turns pixel UVs into 0..1 texture coordinates. For example, u=4, w=8 and textureSize 16
        // give u1=0.25 and u2=0.75.
        float texel = 1.0F / textureSize;
        renderWorldTexture(matrix, texture, buffers, x1, y1, x2, y2, u * texel, v * texel, (u + w) * texel, (v + h) * texel, translucent);
    }

    private static void renderWorldTexture(Matrix4f matrix, ResourceLocation texture, MultiBufferSource buffers, float x1, float y1, float x2, float y2, float u1, float v1, float u2, float v2, boolean translucent) {
        invokeEpicFightDraw(matrix, texture, buffers, x1, y1, x2, y2, u1, v1, u2, v2);
    }

    // Epic Fight's renderer is looked up reflectively once and cached; failures are ignored.
    private static void invokeEpicFightDraw(Matrix4f matrix, ResourceLocation texture, MultiBufferSource buffers, float x1, float y1, float x2, float y2, float u1, float v1, float u2, float v2) {
        try {
            Method method = epicFightDrawUiAsLevelModel;
            // The cache is filled only after a successful lookup. If Epic Fight is absent,
            // Class.forName throws, nothing is drawn, and the lookup is tried again on the next
            // call.
            if (method == null) {
                Class<?> entityUiClass = Class.forName("yesman.epicfight.client.gui.EntityUI");
                method = entityUiClass.getMethod("drawUIAsLevelModel", Matrix4f.class, ResourceLocation.class, MultiBufferSource.class, float.class, float.class, float.class, float.class, float.class, float.class, float.class, float.class);
                epicFightDrawUiAsLevelModel = method;
            }
            // The receiver is null because the target method is static. An exception thrown inside
            // it arrives as InvocationTargetException, which the catch below also swallows.
            method.invoke(null, matrix, texture, buffers, x1, y1, x2, y2, u1, v1, u2, v2);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private static int getOverlayInset(Family family, int size) {
        if (family == Family.SICKNESS) {
            return Math.max(2, size / 6);
        }
        return Math.max(0, size / 18);
    }

    /**
     * World sizes are in model units, so the floor is a small float. Size 0.1 gives max(0.03,
     * 0.018) = 0.03.
     */
    private static float getWorldOverlayInset(Family family, float size) {
        if (family == Family.SICKNESS) {
            return Math.max(0.03F, size * 0.18F);
        }
        return 0.0F;
    }
}
