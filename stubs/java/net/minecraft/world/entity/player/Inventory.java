// Stand-in for Minecraft's player Inventory: 36 item slots and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * This stub holds only the 36 main slots; Minecraft's inventory also has four armor slots and an
 * offhand slot, 41 in all.
 */
public class Inventory implements Container {
    public final Player player;
    public final List<ItemStack> f_35974_ = Arrays.asList(new ItemStack[36]);
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        f_35974_.replaceAll(stack -> ItemStack.f_41583_);
    }

    public ItemStack m_36056_() { return f_35974_.get(selected); }
    @Override public int getContainerSize() { return f_35974_.size(); }
    @Override public ItemStack getItem(int index) { return f_35974_.get(index); }
    @Override public void setItem(int index, ItemStack stack) { f_35974_.set(index, stack); }

    public boolean add(ItemStack stack) {
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack slot = f_35974_.get(i);
            if (!slot.m_41619_() && ItemStack.isSameItemSameTags(slot, stack)) {
                int moved = Math.min(stack.m_41613_(), slot.getMaxStackSize() - slot.m_41613_());
                slot.grow(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.split(stack.m_41613_()));
            }
        }
        return stack.m_41619_();
    }
}
