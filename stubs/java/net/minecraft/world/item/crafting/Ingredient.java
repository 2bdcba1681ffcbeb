// Stand-in for Minecraft's Ingredient: the item stacks a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    private final List<? extends Value> values;
    private ItemStack[] items;

    protected Ingredient(Stream<? extends Value> values) {
        this.values = values.toList();
    }

    public ItemStack[] m_43908_() {
        if (items == null) items = values.stream().flatMap(value -> value.getItems().stream()).toArray(ItemStack[]::new);
        return items;
    }

    /**
     * An ingredient with no items matches nothing here, while Minecraft's matches an empty stack.
     */
    @Override
    public boolean test(ItemStack stack) {
        for (ItemStack item : m_43908_()) if (stack != null && stack.m_150930_(item.m_41720_())) return true;
        return false;
    }

    public interface Value {
        Collection<ItemStack> getItems();
    }

    public static class ItemValue implements Value {
        private final ItemStack item;

        public ItemValue(ItemStack item) { this.item = item; }

        @Override public Collection<ItemStack> getItems() { return List.of(item); }
    }
}
