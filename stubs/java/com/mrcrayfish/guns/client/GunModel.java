// Stand-in for CGM's GunModel: wraps a baked gun part so it is drawn with the gun's own pose, not the item transforms.
package com.mrcrayfish.guns.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public class GunModel implements BakedModel {
    private final BakedModel model;

    private GunModel(BakedModel model) {
        this.model = model;
    }

    public static BakedModel wrap(BakedModel model) {
        return model instanceof GunModel ? model : new GunModel(model);
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return model.m_213637_(state, side, random);
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean applyLeftHandTransform) {
        return this;
    }
}
