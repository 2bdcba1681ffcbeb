// Stand-in for Epic Fight's EntityUI: the per-entity UI drawn in the level, each active effect's icon as a textured quad.
package yesman.epicfight.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;

/**
 * Draws each active effect's registered icon as a 0.3-wide quad in a row starting at -0.15 per
 * effect, full-bright and facing +Z.
 */
public abstract class EntityUI {
    public void draw(LivingEntity entity, PoseStack poseStack, MultiBufferSource buffers, float partialTicks) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float x = -0.15F * (entity.getActiveEffects().size() - 1) - 0.15F;
        for (MobEffectInstance effect : entity.getActiveEffects()) {
            ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect.getEffect());
            if (key == null) continue;
            ResourceLocation texture = new ResourceLocation(key.m_135827_(), "textures/mob_effect/" + key.m_135815_() + ".png");
            drawUIAsLevelModel(matrix, texture, buffers, x, 0.0F, x + 0.3F, 0.3F, 0, 0, 18, 18, 18);
            x += 0.3F;
        }
    }

    public static void drawUIAsLevelModel(Matrix4f matrix, ResourceLocation texture, MultiBufferSource buffers, float x1, float y1, float x2, float y2, int u, int v, int w, int h, int textureSize) {
        float texel = 1.0F / textureSize;
        drawUIAsLevelModel(matrix, texture, buffers, x1, y1, x2, y2, u * texel, v * texel, (u + w) * texel, (v + h) * texel);
    }

    public static void drawUIAsLevelModel(Matrix4f matrix, ResourceLocation texture, MultiBufferSource buffers, float x1, float y1, float x2, float y2, float u1, float v1, float u2, float v2) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(texture));
        vertex(consumer, matrix, x1, y1, u1, v1);
        vertex(consumer, matrix, x1, y2, u1, v2);
        vertex(consumer, matrix, x2, y2, u2, v2);
        vertex(consumer, matrix, x2, y1, u2, v1);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float u, float v) {
        consumer.m_252986_(matrix, x, y, 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(u, v).m_86008_(655360).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }
}
