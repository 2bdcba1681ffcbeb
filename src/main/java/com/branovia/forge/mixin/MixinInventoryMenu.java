/*
 * Intercepts every container click at its head so arcane bullets are rebuilt from their ordered
 * spell lists instead of being counted by vanilla. A right-click pickup with an empty cursor
 * splits one spell off. A left-click pickup of one bullet onto another merges their spells up to
 * the cap. A quick-craft drag hands out one spell per empty dragged slot. Every rebuilt bullet is
 * a new one-item stack that gets the source's base name, its spell list and, when present, the
 * source school. A drag needs its clicks in order (start, one continue per slot, end), and the two
 * mixin fields carry that progress on the menu instance; each branch that takes over cancels the
 * callback.
 */
package com.branovia.forge.mixin;

import com.branovia.forge.item.ArcaneBulletItem;
import com.branovia.forge.nbt.ArcaneBulletNBT;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public class MixinInventoryMenu {
    
    // Tracking state for quick-crafting operations
    @Unique
    private final Set<Integer> ironsEpicSpellSlingers$arcaneDragSlots = new LinkedHashSet<>();
    /**
     * True only between a start click whose cursor held an arcane bullet with spells and the
     * matching end click; while false, continue and end clicks go to vanilla untouched. The set
     * above keeps slot ids in drag order and ignores repeats, so a slot crossed twice counts once.
     */
    @Unique
    private boolean ironsEpicSpellSlingers$arcaneDragActive = false;
    
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void onClicked(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        // QUICK_CRAFT drags of arcane bullets hand out one spell per dragged slot
        if (clickType != ClickType.QUICK_CRAFT) {
            // PICKUP: split off or merge spells between arcane bullets
            if (clickType == ClickType.PICKUP && slotId >= 0) {
                // This class is merged into the container menu, so the cast reaches the menu's own
                // cursor and slots.
                AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
                ItemStack carried = menu.m_142621_();
                Slot slot = menu.m_38853_(slotId);
                ItemStack slotItem = slot.m_7993_();

                // Right-click with an empty cursor splits the last spell off onto the cursor, and
                // the slot keeps the rest. Spells no longer registered are not parsed, so a bullet
                // with none left goes to vanilla.
                List<SpellData> orderedSpells = ArcaneBulletNBT.getOrderedSpells(slotItem);
                // Needs button 1, an empty cursor, an arcane bullet in the slot with at least one
                // parsed spell, and a slot count above one; anything else falls through to the
                // checks below.
                if (button == 1 && carried.m_41619_()
                    && slotItem.m_41720_() instanceof ArcaneBulletItem
                    && !orderedSpells.isEmpty()
                    && slotItem.m_41613_() > 1) {
                    // The last spell in order is the one split off; for example [A, B, C] leaves
                    // [A, B] in the slot and puts [C] on the cursor.
                    SpellData removedSpell = orderedSpells.get(orderedSpells.size() - 1);
                    List<SpellData> remainingSpells = new ArrayList<>(orderedSpells.subList(0, orderedSpells.size() - 1));
                    // Name and school are read before the slot is overwritten, because both new
                    // stacks copy them from the original.
                    String baseName = ArcaneBulletNBT.getBaseBulletName(slotItem);
                    SchoolType school = ArcaneBulletNBT.getBulletSchool(slotItem);

                    // With a single spell nothing remains, so the slot is cleared rather than
                    // given a bullet with an empty list.
                    if (remainingSpells.isEmpty()) {
                        slot.m_5852_(ItemStack.f_41583_);
                    } else {
                        ItemStack remainingStack = new ItemStack(slotItem.m_41720_(), 1);
                        ArcaneBulletNBT.initialize(remainingStack, baseName);
                        ArcaneBulletNBT.setOrderedSpells(remainingStack, remainingSpells);
                        if (school != null) {
                            ArcaneBulletNBT.setBulletSchool(remainingStack, school);
                        }
                        slot.m_5852_(remainingStack);
                    }

                    ItemStack splitStack = new ItemStack(slotItem.m_41720_(), 1);
                    ArcaneBulletNBT.initialize(splitStack, baseName);
                    ArcaneBulletNBT.setOrderedSpells(splitStack, List.of(removedSpell));
                    if (school != null) {
                        ArcaneBulletNBT.setBulletSchool(splitStack, school);
                    }
                    menu.m_142503_(splitStack);
                    // Cancelling stops vanilla from also running its own right-click pickup on the
                    // slot just rewritten.
                    ci.cancel();
                    return;
                }

                // Only left clicks can merge; other buttons go on to vanilla.
                if (button != 0) {
                    return;
                }

                // Both cursor and slot must hold arcane bullets that report spells, or vanilla
                // handles the click.
                if (!(carried.m_41720_() instanceof ArcaneBulletItem) || !(slotItem.m_41720_() instanceof ArcaneBulletItem)) {
                    return;
                }

                if (!ArcaneBulletNBT.hasSpells(carried) || !ArcaneBulletNBT.hasSpells(slotItem)) {
                    return;
                }

                // Slot spells come first and carried spells are appended, so the slot bullet keeps
                // its own order at the front.
                List<SpellData> combined = new ArrayList<>(ArcaneBulletNBT.getOrderedSpells(slotItem));
                combined.addAll(ArcaneBulletNBT.getOrderedSpells(carried));

                // The first MAX_SPELLS entries stay in the slot and any excess returns to the
                // cursor; for example, with a cap of 3, slot [A, B] plus carried [C, D] gives slot
                // [A, B, C] and cursor [D]. Both sublists are copied into new lists.
                List<SpellData> slotSpells = combined.size() > ArcaneBulletNBT.MAX_SPELLS ? new ArrayList<>(combined.subList(0, ArcaneBulletNBT.MAX_SPELLS)) : combined;
                List<SpellData> overflowSpells = combined.size() > ArcaneBulletNBT.MAX_SPELLS ? new ArrayList<>(combined.subList(ArcaneBulletNBT.MAX_SPELLS, combined.size())) : Collections.emptyList();

                String baseName = ArcaneBulletNBT.getBaseBulletName(slotItem);
                ItemStack newSlotItem = new ItemStack(slotItem.m_41720_(), 1);
                ArcaneBulletNBT.initialize(newSlotItem, baseName);
                ArcaneBulletNBT.setOrderedSpells(newSlotItem, slotSpells);
                // The merged slot bullet keeps the slot's school, while the overflow bullet below
                // keeps the carried bullet's school.
                SchoolType slotSchool = ArcaneBulletNBT.getBulletSchool(slotItem);
                if (slotSchool != null) {
                    ArcaneBulletNBT.setBulletSchool(newSlotItem, slotSchool);
                }
                slot.m_5852_(newSlotItem);

                // No overflow means the carried bullet was fully absorbed, so the cursor is
                // emptied.
                if (overflowSpells.isEmpty()) {
                    menu.m_142503_(ItemStack.f_41583_);
                } else {
                    String carriedBase = ArcaneBulletNBT.getBaseBulletName(carried);
                    ItemStack remainder = new ItemStack(carried.m_41720_(), 1);
                    ArcaneBulletNBT.initialize(remainder, carriedBase);
                    ArcaneBulletNBT.setOrderedSpells(remainder, overflowSpells);
                    SchoolType carriedSchool = ArcaneBulletNBT.getBulletSchool(carried);
                    if (carriedSchool != null) {
                        ArcaneBulletNBT.setBulletSchool(remainder, carriedSchool);
                    }
                    menu.m_142503_(remainder);
                }

                // Cancelling keeps vanilla from running its own pickup on the stacks just
                // replaced.
                ci.cancel();
                return;
            }
            // Clicks of any other type, and pickups with a negative slot id, reach vanilla
            // unchanged.
            return;
        }
        
        // Quick-craft phase from the button flags
        int quickCraftHeader = button & 3;         // 0=START, 1=ADD, 2=END
        
        // The low two bits of the button carry the drag phase; for example button 5 is 0b101,
        // giving header 1, a continue.
        if (quickCraftHeader == 0) { // QUICK_CRAFT_HEADER_START
            AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
            ItemStack carried = menu.m_142621_();
            
            // Check if we're dragging an ArcaneBulletItem with spells
            boolean isArcaneBullet = carried.m_41720_() instanceof ArcaneBulletItem && 
                                   ArcaneBulletNBT.hasSpells(carried);
            
            // Each start click resets the drag state, so slots left from an abandoned drag are
            // dropped; a start with anything else on the cursor marks the drag inactive and leaves
            // it to vanilla.
            ironsEpicSpellSlingers$arcaneDragActive = isArcaneBullet;
            ironsEpicSpellSlingers$arcaneDragSlots.clear();
            
            if (isArcaneBullet) {
                // Don't let vanilla handle arcane bullet drag
                ci.cancel();
            }
        } else if (ironsEpicSpellSlingers$arcaneDragActive) {
            // Continue clicks only record the slot; nothing is placed until the end click.
            if (quickCraftHeader == 1) { // QUICK_CRAFT_HEADER_CONTINUE
                ironsEpicSpellSlingers$arcaneDragSlots.add(slotId);
                ci.cancel(); // Prevent vanilla from making duplicate copies
            } else { // QUICK_CRAFT_HEADER_END
                ci.cancel(); // Prevent vanilla from completing the drag
                
                // An end click with no recorded slots places nothing and leaves the cursor as it
                // was.
                if (!ironsEpicSpellSlingers$arcaneDragSlots.isEmpty()) {
                    // Distribute spells manually
                    AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
                    ItemStack carried = menu.m_142621_();
                    
                    // Get the ordered spells from the carried item
                    List<SpellData> spellsToDistribute = new ArrayList<>(ArcaneBulletNBT.getOrderedSpells(carried));
                    // Name and school come from the carried bullet and are copied onto every
                    // placed bullet and onto the leftover cursor bullet.
                    String baseName = ArcaneBulletNBT.getBaseBulletName(carried);
                    SchoolType school = ArcaneBulletNBT.getBulletSchool(carried);
                    
                    // Distribute one spell per empty slot
                    for (int targetSlotId : ironsEpicSpellSlingers$arcaneDragSlots) {
                        // Once the spells run out, any remaining dragged slots are left untouched.
                        if (spellsToDistribute.isEmpty()) break;
                        
                        Slot targetSlot = menu.m_38853_(targetSlotId);
                        // Occupied slots, and slots that refuse the bullet, use up no spell.
                        if (!targetSlot.m_7993_().m_41619_() || !targetSlot.m_5857_(carried)) continue;
                        
                        // Take one spell
                        SpellData spell = spellsToDistribute.remove(spellsToDistribute.size() - 1);

                        // Spells are taken from the end of the list in drag order; for example,
                        // carrying [A, B, C] over two empty slots puts C in the first, B in the
                        // second, and leaves [A] on the cursor.
                        ItemStack placedStack = new ItemStack(carried.m_41720_(), 1);
                        ArcaneBulletNBT.initialize(placedStack, baseName);
                        ArcaneBulletNBT.setOrderedSpells(placedStack, List.of(spell));
                        if (school != null) {
                            ArcaneBulletNBT.setBulletSchool(placedStack, school);
                        }
                        targetSlot.m_5852_(placedStack);
                    }

                    // The cursor is cleared when every spell was placed; otherwise it gets a fresh
                    // bullet holding only the spells not handed out, in their original order.
                    if (spellsToDistribute.isEmpty()) {
                        menu.m_142503_(ItemStack.f_41583_);
                    } else {
                        ItemStack remainingCarried = new ItemStack(carried.m_41720_(), 1);
                        ArcaneBulletNBT.initialize(remainingCarried, baseName);
                        ArcaneBulletNBT.setOrderedSpells(remainingCarried, spellsToDistribute);
                        if (school != null) {
                            ArcaneBulletNBT.setBulletSchool(remainingCarried, school);
                        }
                        menu.m_142503_(remainingCarried);
                    }
                }
                
                // Reset state
                ironsEpicSpellSlingers$arcaneDragSlots.clear();
                // Clearing on every end click, even one that placed nothing, keeps a later drag
                // from reusing these slots.
                ironsEpicSpellSlingers$arcaneDragActive = false;
            }
        }
    }
}
