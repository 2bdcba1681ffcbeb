// Stand-in for Minecraft's Particle: position, motion, age and lifetime, colour; ticked and drawn by the particle engine.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    public static final int FULL_BRIGHT = 0xF000F0;
    protected final ClientLevel level;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double xd, yd, zd;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F, f_107230_ = 1.0F;
    protected float bbWidth = 0.6F, bbHeight = 1.8F;
    private boolean removed;

    /**
     * Minecraft's Particle adds a random spread to the given velocity, rescales it and takes the
     * lifetime from its own random; here the velocity is used as given.
     */
    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.f_107225_ = (int) (4.0F / (level.f_46441_.m_188501_() * 0.9F + 0.1F));
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        // Minecraft's tick also applies gravity, friction and block collision; here the particle
        // just moves by its velocity.
        f_107212_ += xd;
        f_107213_ += yd;
        f_107214_ += zd;
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks);

    public abstract ParticleRenderType m_7556_();

    public void m_107274_() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void m_107250_(float width, float height) {
        this.bbWidth = width;
        this.bbHeight = height;
    }

    /**
     * Minecraft reads the light level at the particle's position; this stub always returns full
     * brightness.
     */
    protected int m_6355_(float partialTick) {
        return FULL_BRIGHT;
    }
    public int getLifetime() { return f_107225_; }
}
