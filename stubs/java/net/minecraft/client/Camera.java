// Stand-in for Minecraft's Camera: position and rotation, set from the viewed entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private float xRot, yRot;

    /**
     * Unlike Minecraft's Camera.setup, which also takes the level, view flags and partial tick and
     * interpolates between old and new positions, this one copies the entity's current eye
     * position and rotation.
     */
    public void setup(Entity entity) {
        setPosition(new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_()));
        setRotation(entity.m_146908_(), entity.m_146909_());
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Vector3f m_253058_() {
        float yaw = (float) Math.toRadians(yRot), pitch = (float) Math.toRadians(xRot);
        return new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch), (float) (Math.cos(yaw) * Math.cos(pitch)));
    }
}
