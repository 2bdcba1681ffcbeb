/*
 * Client-side bolt particle that draws a jagged colored beam from its spawn point to the
 * destination in its option. It never moves and only counts ticks until a short random lifetime
 * ends. Each frame the render method splits the bolt into jittered segments. For each segment,
 * drawBeam layers three tubes, tube builds two quads, and drawQuad emits their vertices.
 * setBeamColor overwrites the shared color fields before each tube.
 */
package com.branovia.forge.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class ColoredZapParticle extends TextureSheetParticle {
    private final Vec3 destination;
    private final Vector3f beamColor;

    protected ColoredZapParticle(ClientLevel level,
                                 double x,
                                 double y,
                                 double z,
                                 ColoredZapParticleOption option,
                                 SpriteSet sprites) {
        // Velocity is zero and the provider's speeds are never passed on, so the bolt stays where
        // it spawned.
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.destination = option.getDestination();
        this.beamColor = option.getColor();
        this.f_107663_ = 1.0F;
        // Lifetime is 4 ticks plus a random extra from the level's random source; m_5989_ removes
        // the particle once the tick counter reaches it.
        this.f_107225_ = 4 + level.f_46441_.m_188503_(4);
        this.m_107250_(1.0F, 1.0F);
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        this.f_107224_++;
        if (this.f_107224_ >= this.f_107225_) {
            this.m_107274_();
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 cameraPos = camera.m_90583_();
        float x = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - cameraPos.m_7096_());
        float y = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - cameraPos.m_7098_());
        float z = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - cameraPos.m_7094_());

        // Start is the origin and end is the destination minus the particle's position, while x, y
        // and z shift the whole bolt relative to the camera.
        Vector3f start = new Vector3f(0.0F, 0.0F, 0.0F);
        Vector3f end = new Vector3f(
            (float) (this.destination.f_82479_ - this.f_107212_),
            (float) (this.destination.f_82480_ - this.f_107213_),
            (float) (this.destination.f_82481_ - this.f_107214_)
        );
        // Seeding from tick counter plus lifetime repeats the same jitter for every frame within
        // one tick, so the shape changes once per tick rather than every frame.
        RandomSource random = RandomSource.m_216335_((long) (this.f_107224_ + this.f_107225_) * 3456798L);
        int segments = random.m_216332_(1, 3);
        // end is cut to one segment's length and kept as step. For example, a destination 3 blocks
        // along x with 3 segments gives step (1, 0, 0).
        end.mul(1.0F / segments);
        Vector3f step = new Vector3f(end);

        for (int segment = 0; segment < segments; segment++) {
            Vector3f jitter = this.randomVector3f(random, 0.2F);
            // Each segment end is pushed up to 0.2 per axis, drawn, and becomes the next start.
            // Removing the jitter and adding step returns the next end to the straight line, at 2
            // and then 3 in the example, so offsets never pile up.
            end.add(jitter);
            this.drawBeam(buffer, x, y, z, start, end);
            start = new Vector3f(end);
            end.sub(jitter).add(step);
        }
    }

    private void drawBeam(VertexConsumer buffer, float x, float y, float z, Vector3f start, Vector3f end) {
        // The segment's unit direction gives two angles; tube takes the cosine and sine of one of
        // them for its sideways offset.
        Vector3f direction = new Vector3f(end).sub(start).normalize();
        Vec2 angles = new Vec2(
            (float) Math.asin(-direction.y()),
            (float) -Mth.m_14136_(direction.x(), direction.z())
        );

        // Each segment gets a narrow opaque core at full color, then wider and fainter halos at
        // 70% and 45% brightness with alpha 0.35 and 0.18.
        this.setBeamColor(1.0F, 1.0F);
        this.tube(buffer, x, y, z, angles, start, end, 0.06F);

        this.setBeamColor(0.70F, 0.35F);
        this.tube(buffer, x, y, z, angles, start, end, 0.11F);

        this.setBeamColor(0.45F, 0.18F);
        this.tube(buffer, x, y, z, angles, start, end, 0.20F);
    }

    private void setBeamColor(float brightness, float alpha) {
        // Scaled channels are capped at 1: blue 1.2 at brightness 1 becomes 1.0, while at 0.45 it
        // becomes 0.54.
        this.f_107227_ = Math.min(1.0F, this.beamColor.x() * brightness);
        this.f_107228_ = Math.min(1.0F, this.beamColor.y() * brightness);
        this.f_107229_ = Math.min(1.0F, this.beamColor.z() * brightness);
        this.f_107230_ = alpha;
    }

    private void tube(VertexConsumer buffer,
                      float x,
                      float y,
                      float z,
                      Vec2 angles,
                      Vector3f start,
                      Vector3f end,
                      float width) {
        float halfWidth = width * 0.5F;
        float cos = Mth.m_14089_(angles.f_82471_);
        float sin = Mth.m_14031_(angles.f_82471_);
        // Both faces are the same strip from start to end, set half a width to opposite sides
        // horizontally and spanning half a width up and down, so each tube is two parallel quads.
        Vector3f[] front = new Vector3f[] {
            new Vector3f(-halfWidth * cos + start.x(), -halfWidth + start.y(), start.z() - halfWidth * sin),
            new Vector3f(-halfWidth * cos + start.x(), halfWidth + start.y(), start.z() - halfWidth * sin),
            new Vector3f(-halfWidth * cos + end.x(), halfWidth + end.y(), end.z() - halfWidth * sin),
            new Vector3f(-halfWidth * cos + end.x(), -halfWidth + end.y(), end.z() - halfWidth * sin)
        };
        Vector3f[] back = new Vector3f[] {
            new Vector3f(halfWidth * cos + end.x(), -halfWidth + end.y(), end.z() + halfWidth * sin),
            new Vector3f(halfWidth * cos + end.x(), halfWidth + end.y(), end.z() + halfWidth * sin),
            new Vector3f(halfWidth * cos + start.x(), halfWidth + start.y(), start.z() + halfWidth * sin),
            new Vector3f(halfWidth * cos + start.x(), -halfWidth + start.y(), start.z() + halfWidth * sin)
        };
        this.drawQuad(buffer, x, y, z, front[0], front[1], front[2], front[3]);
        this.drawQuad(buffer, x, y, z, back[0], back[1], back[2], back[3]);
    }

    private void drawQuad(VertexConsumer buffer,
                          float x,
                          float y,
                          float z,
                          Vector3f a,
                          Vector3f b,
                          Vector3f c,
                          Vector3f d) {
        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int light = this.m_6355_(0.0F);
        // The UV bounds and light are fetched once per quad and shared by all four corners, and
        // the order a, b, c, d sets the winding.
        this.vertex(buffer, x + a.x(), y + a.y(), z + a.z(), u1, v1, light);
        this.vertex(buffer, x + b.x(), y + b.y(), z + b.z(), u1, v0, light);
        this.vertex(buffer, x + c.x(), y + c.y(), z + c.z(), u0, v0, light);
        this.vertex(buffer, x + d.x(), y + d.y(), z + d.z(), u0, v1, light);
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z, float u, float v, int light) {
        // Color comes from whatever setBeamColor last stored, so vertices must be emitted right
        // after the matching setBeamColor call.
        buffer.m_5483_(x, y, z)
            .m_7421_(u, v)
            .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
            .m_85969_(light)
            .m_5752_();
    }

    private Vector3f randomVector3f(RandomSource random, float scale) {
        return new Vector3f(
            (2.0F * random.m_188501_() - 1.0F) * scale,
            (2.0F * random.m_188501_() - 1.0F) * scale,
            (2.0F * random.m_188501_() - 1.0F) * scale
        );
    }

    public static class Provider implements ParticleProvider<ColoredZapParticleOption> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(ColoredZapParticleOption type,
                                ClientLevel level,
                                double x,
                                double y,
                                double z,
                                double xSpeed,
                                double ySpeed,
                                double zSpeed) {
            return new ColoredZapParticle(level, x, y, z, type, this.sprites);
        }
    }
}
