// Stand-in for CGM's RenderUtil: draws gun models (tinted by IColored) and items, and turns the pose.
package com.mrcrayfish.guns.client.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mrcrayfish.guns.client.GunModel;
import com.mrcrayfish.guns.item.IColored;
import java.util.Arrays;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class RenderUtil {
    /**
     * No enchantment glint is added here, while CGM picks a foil buffer for glinting stacks.
     */
    public static void renderModel(BakedModel model, ItemDisplayContext display, @Nullable Consumer<PoseStack> transform, ItemStack stack, ItemStack parent, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        ItemStack colorStack = parent.m_41619_() ? stack : parent;
        int color = colorStack.m_41720_() instanceof IColored colored && colored.canColor(colorStack) ? colored.getColor(colorStack) : -1;
        poseStack.m_85836_();
        if (transform != null) transform.accept(poseStack);
        poseStack.m_85837_(-0.5, -0.5, -0.5);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(ItemRenderer.ITEM);
        RandomSource random = RandomSource.m_216327_();
        for (Direction side : Arrays.copyOf(Direction.values(), Direction.values().length + 1)) {
            random.m_188584_(42L);
            for (BakedQuad quad : model.m_213637_(null, side, random)) {
                int tint = quad.m_111304_() ? color : -1;
                int[] data = quad.m_111303_();
                Direction face = quad.m_111306_();
                for (int i = 0; i < 4; i++) {
                    int at = i * 8;
                    consumer.m_252986_(matrix, Float.intBitsToFloat(data[at]), Float.intBitsToFloat(data[at + 1]), Float.intBitsToFloat(data[at + 2]))
                            .m_85950_((tint >> 16 & 255) / 255.0F, (tint >> 8 & 255) / 255.0F, (tint & 255) / 255.0F, 1.0F)
                            .m_7421_(Float.intBitsToFloat(data[at + 4]), Float.intBitsToFloat(data[at + 5]))
                            .m_86008_(overlay).m_85969_(light).m_5601_(face.m_122429_(), face.m_122430_(), face.m_122431_()).m_5752_();
                }
            }
        }
        poseStack.m_85849_();
    }

    public static void renderItem(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int light) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (key == null) return;
        BakedModel model = Minecraft.m_91087_().m_91304_().getModel(new ResourceLocation(key.m_135827_(), "item/" + key.m_135815_()));
        Minecraft.m_91087_().m_91291_().m_115143_(stack, ItemDisplayContext.GROUND, false, poseStack, buffer, light, 655360, model);
    }

    public static void rotateZ(PoseStack poseStack, float x, float y, float degrees) {
        poseStack.m_85837_(x, y, 0.0);
        poseStack.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(degrees)));
        poseStack.m_85837_(-x, -y, 0.0);
    }
}
