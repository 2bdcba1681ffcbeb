// Stand-in for Forge's RegisterColorHandlersEvent: the client registration of item tint colours.
package net.minecraftforge.client.event;

import java.util.function.BiConsumer;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        private final BiConsumer<ItemColor, ItemLike> registrar;

        public Item(BiConsumer<ItemColor, ItemLike> registrar) {
            this.registrar = registrar;
        }

        public void register(ItemColor itemColor, ItemLike... items) {
            for (ItemLike item : items) registrar.accept(itemColor, item);
        }
    }
}
