// Stand-in for CGM's WorkbenchContainer: the workbench menu, open at a block position.
package com.mrcrayfish.guns.common.container;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class WorkbenchContainer extends AbstractContainerMenu {
    private final BlockPos pos;

    public WorkbenchContainer(int windowId, Inventory playerInventory, BlockPos pos) {
        super(windowId);
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }
}
