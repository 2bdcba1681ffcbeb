// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, and plain vanilla pick-up, place and drag clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private final Set<Slot> dragSlots = new LinkedHashSet<>();
    private int dragType = -1;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) { return slots.get(index); }
    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack; }

    /**
     * Only PICKUP on a slot and QUICK_CRAFT drags do anything here; the other click types, and
     * clicks outside the slots, which drop the carried stack in Minecraft, are ignored.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_CRAFT) {
            quickCraft(slotId, button);
        } else if (clickType == ClickType.PICKUP && slotId >= 0 && slotId < slots.size()) {
            pickup(slots.get(slotId), button);
        }
    }

    private void pickup(Slot slot, int button) {
        ItemStack inSlot = slot.m_7993_();
        if (carried.m_41619_()) {
            if (!inSlot.m_41619_()) {
                carried = inSlot.split(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
                if (inSlot.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            }
        } else if (slot.m_5857_(carried)) {
            int wanted = button == 0 ? carried.m_41613_() : 1;
            if (inSlot.m_41619_()) {
                slot.m_5852_(carried.split(Math.min(wanted, slot.getMaxStackSize(carried))));
            } else if (ItemStack.isSameItemSameTags(inSlot, carried)) {
                int moved = Math.min(wanted, slot.getMaxStackSize(carried) - inSlot.m_41613_());
                if (moved > 0) {
                    inSlot.grow(moved);
                    carried.m_41774_(moved);
                }
            } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                slot.m_5852_(carried);
                carried = inSlot;
            }
            if (carried.m_41619_()) carried = ItemStack.f_41583_;
        }
    }

    private void quickCraft(int slotId, int button) {
        int stage = button & 3;
        if (stage == 0) {
            dragType = (button >> 2) & 3;
            dragSlots.clear();
        } else if (stage == 1 && dragType >= 0 && slotId >= 0 && slotId < slots.size()) {
            Slot slot = slots.get(slotId);
            if (slot.m_7993_().m_41619_() || ItemStack.isSameItemSameTags(slot.m_7993_(), carried)) dragSlots.add(slot);
        } else if (stage == 2 && dragType >= 0) {
            if (!dragSlots.isEmpty() && !carried.m_41619_()) {
                // Drag type 2 also places one item per slot here, while Minecraft fills each slot
                // to a full stack in creative mode.
                int each = dragType == 0 ? Math.max(1, carried.m_41613_() / dragSlots.size()) : 1;
                for (Slot slot : dragSlots) {
                    if (carried.m_41619_()) break;
                    int room = slot.getMaxStackSize(carried) - slot.m_7993_().m_41613_();
                    int moved = Math.min(Math.min(each, room), carried.m_41613_());
                    if (moved <= 0) continue;
                    if (slot.m_7993_().m_41619_()) slot.m_5852_(carried.split(moved));
                    else { slot.m_7993_().grow(moved); carried.m_41774_(moved); }
                }
                if (carried.m_41619_()) carried = ItemStack.f_41583_;
            }
            dragSlots.clear();
            dragType = -1;
        }
    }
}
