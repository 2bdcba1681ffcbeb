// Stand-in for CGM's GunFireEvent: posted around a gun shot (Pre cancellable, then Post).
package com.mrcrayfish.guns.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class GunFireEvent extends Event {
    private final Player player;
    private final ItemStack stack;

    public GunFireEvent(Player player, ItemStack stack) {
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
    public static class Pre extends GunFireEvent {
        public Pre(Player player, ItemStack stack) {
            super(player, stack);
        }
    }

    public static class Post extends GunFireEvent {
        public Post(Player player, ItemStack stack) {
            super(player, stack);
        }
    }
}
