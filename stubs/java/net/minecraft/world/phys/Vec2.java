// Stand-in for Minecraft's Vec2: a pair of floats (pitch and yaw angles in the mod's use).
package net.minecraft.world.phys;

public class Vec2 {
    private final float x;
    public final float f_82471_;

    public Vec2(float x, float y) {
        this.x = x;
        this.f_82471_ = y;
    }

    @Override
    public String toString() { return "(" + x + ", " + f_82471_ + ")"; }
}
