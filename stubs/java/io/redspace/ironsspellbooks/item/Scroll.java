// Stand-in for ISS's Scroll: a single-use item holding one spell in its spell container.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.item.IScroll;
import net.minecraft.world.item.Item;

public class Scroll extends Item implements IScroll {
    public Scroll() {
        super(new Item.Properties());
    }
}
