// Stand-in for Minecraft's BlockState: the state of a block that a projectile hits (the mod only passes it on).
package net.minecraft.world.level.block.state;

public class BlockState {
}
