// Stand-in for Minecraft's Slot: one index of a container shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int index;
    public final int x, y;

    public Slot(Container container, int index, int x, int y) {
        this.container = container;
        this.index = index;
        this.x = x;
        this.y = y;
    }
    public ItemStack m_7993_() { return container.getItem(index); }
    public void m_5852_(ItemStack stack) { container.setItem(index, stack); }
    public boolean m_5857_(ItemStack stack) { return true; }
    /**
     * The container's own limit is ignored here, though Minecraft also caps the result by it.
     */
    public int getMaxStackSize(ItemStack stack) { return stack.getMaxStackSize(); }
}
