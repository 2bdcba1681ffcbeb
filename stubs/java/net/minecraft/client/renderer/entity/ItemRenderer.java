// Stand-in for Minecraft's ItemRenderer: writes a model's quads, tinted by the item colours, into the buffers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Arrays;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class ItemRenderer {
    public static final RenderType ITEM = new RenderType("item_translucent", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, true, () -> { }, () -> { });
    private final ItemColors itemColors;

    public ItemRenderer(ItemColors itemColors) {
        this.itemColors = itemColors;
    }

    public void m_115143_(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.m_41619_()) return;
        poseStack.m_85836_();
        BakedModel transformed = model.applyTransform(displayContext, poseStack, leftHand);
        poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
        // One fixed render type, no glint or special-renderer path; Minecraft picks types per
        // model and stack.
        VertexConsumer consumer = buffers.m_6299_(ITEM);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        RandomSource random = RandomSource.m_216327_();
        Direction[] sides = Arrays.copyOf(Direction.values(), Direction.values().length + 1);
        for (Direction side : sides) {
            random.m_188584_(42L);
            for (BakedQuad quad : transformed.m_213637_(null, side, random)) {
                int color = quad.m_111304_() ? itemColors.getColor(stack, quad.m_111305_()) : -1;
                Direction face = quad.m_111306_();
                int[] data = quad.m_111303_();
                for (int i = 0; i < 4; i++) {
                    int at = i * 8;
                    // Normals skip the pose's normal matrix, unlike Minecraft's putBulkData.
                    consumer.m_252986_(matrix, Float.intBitsToFloat(data[at]), Float.intBitsToFloat(data[at + 1]), Float.intBitsToFloat(data[at + 2]))
                            .m_85950_((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, 1.0F)
                            .m_7421_(Float.intBitsToFloat(data[at + 4]), Float.intBitsToFloat(data[at + 5]))
                            .m_86008_(overlay).m_85969_(light)
                            .m_5601_(face.m_122429_(), face.m_122430_(), face.m_122431_()).m_5752_();
                }
            }
        }
        poseStack.m_85849_();
    }
}
