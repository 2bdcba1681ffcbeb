// Stand-in for Forge's ItemTags helper: item tag keys by name.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {
    }

    public static TagKey<Item> create(ResourceLocation location) {
        return TagKey.create(ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "item")), location);
    }
}
