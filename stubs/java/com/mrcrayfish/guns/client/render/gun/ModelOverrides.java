// Stand-in for CGM's ModelOverrides: the override model registered for each item.
package com.mrcrayfish.guns.client.render.gun;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ModelOverrides {
    private static final Map<Item, IOverrideModel> MODEL_MAP = new HashMap<>();

    public static void register(Item item, IOverrideModel model) {
        MODEL_MAP.put(item, model);
    }

    @Nullable
    public static IOverrideModel getModel(ItemStack stack) {
        return MODEL_MAP.get(stack.m_41720_());
    }
}
