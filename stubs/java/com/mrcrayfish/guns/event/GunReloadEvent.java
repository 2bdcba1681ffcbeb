// Stand-in for CGM's GunReloadEvent: posted when a reload starts (Pre cancellable).
package com.mrcrayfish.guns.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class GunReloadEvent extends Event {
    private final Player player;
    private final ItemStack stack;

    public GunReloadEvent(Player player, ItemStack stack) {
        this.player = player;
        this.stack = stack;
    }

    public Player getEntity() {
        return player;
    }

    public ItemStack getStack() {
        return stack;
    }

    public boolean isClient() {
        return player.m_9236_().f_46443_;
    }

    @Cancelable
    public static class Pre extends GunReloadEvent {
        public Pre(Player player, ItemStack stack) {
            super(player, stack);
        }
    }
}
