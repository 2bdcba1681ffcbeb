// Stand-in for Minecraft's Items: only the empty "air" item that empty stacks report.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
}
