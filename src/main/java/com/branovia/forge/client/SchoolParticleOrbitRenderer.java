/*
 * Draws small textured squares that hover just above the faces of a spell gun model, colored by
 * the gun's school and animated in repeating lifecycles. render and renderItemSpace resolve the
 * school path and glow color, set up the pose, and pass the model to renderParticleModel, which
 * gathers quads for each side plus the side-less list. renderParticleQuads measures each
 * qualifying face in its own plane and picks how many particles it holds. For each particle it
 * derives a fade, a position and a drift from hashed values, so the same face, cycle and index
 * always give the same result. emitParticleQuad and emitVertex then write the four corners.
 */
package com.branovia.forge.client;

import com.branovia.forge.nbt.SpellGunNBT;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * School particle overlay — floating particles over tinted model faces.
 *
 * <p>Each face may have several small square particles. Every particle is assigned a cycle
 * based on <code>time + seed</code>, so its position, texture variant and path are
 * different from other particles.</p>
 */
final class SchoolParticleOrbitRenderer {
    /**
     * PARTICLE_AREA_PER adds one particle per that much face area, capped by
     * PARTICLE_MAX_PER_FACE; a face with either span under MIN_SPAN gets none.
     */
    private static final float PARTICLE_FLOAT_OFFSET = 0.042f;
    private static final float PARTICLE_PHYSICAL_SIZE = 0.055f;
    private static final float PARTICLE_UV_TILE = 1.0f;
    private static final float PARTICLE_SCROLL_SPEED = 0.038f;
    private static final float PARTICLE_RISE_HEIGHT = 0.20f;
    private static final float PARTICLE_DRIFT_RADIUS = 0.070f;
    private static final float PARTICLE_AREA_PER = 0.014f;
    private static final int PARTICLE_MAX_PER_FACE = 3;
    private static final float MIN_SPAN = 0.05f;
    private static final float AIM_ALPHA_SCALE = 0.25f;
    private static final float THIRD_PERSON_SIZE_SCALE = 1.6f;
    /**
     * Ints per vertex in the quad's packed data; only the first three of each vertex are read
     * here, as raw float bits.
     */
    private static final int VERTEX_STRIDE = 8;

    private SchoolParticleOrbitRenderer() {
    }

    static void render(BakedModel model, ItemDisplayContext display, ItemStack stack,
                       PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        String schoolPath = resolveSchoolPath(stack);
        if (schoolPath == null) {
            return;
        }

        int color = SchoolItemVisuals.getSpellGunGlowColor(stack);
        float red = ((color >> 16) & 0xFF) / 255.0f;
        float green = ((color >> 8) & 0xFF) / 255.0f;
        float blue = (color & 0xFF) / 255.0f;

        // With a local player that passes this check, alpha is scaled to a quarter; with no player
        // the check stops before dereferencing it.
        boolean aiming = Minecraft.m_91087_().f_91074_ != null
                && Minecraft.m_91087_().f_91074_.m_6117_();
        float aimScale = aiming ? AIM_ALPHA_SCALE : 1.0f;

        float animTime = getAnimationTime();
        boolean thirdPerson = display == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || display == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        // Half-width of each square: 0.0275 normally and 0.044 in either third-person hand, since
        // 0.055 × 1.6 = 0.088.
        float halfSize = PARTICLE_PHYSICAL_SIZE * (thirdPerson ? THIRD_PERSON_SIZE_SCALE : 1.0f) * 0.5f;

        poseStack.m_85836_();
        // The display transform is applied to the pose here; renderItemSpace leaves it out for
        // callers whose pose already carries it.
        BakedModel transformedModel = model.applyTransform(display, poseStack, false);
        // Offsets all emitted coordinates by -0.5 on each axis inside the pushed pose, so the
        // shift does not reach the caller.
        poseStack.m_85837_(-0.5, -0.5, -0.5);
        renderParticleModel(transformedModel, poseStack, buffer, schoolPath, red, green, blue,
                aimScale, halfSize, animTime, light, overlay);
        poseStack.m_85849_();
    }

    static void renderItemSpace(BakedModel model, ItemDisplayContext display, ItemStack stack,
                                PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        String schoolPath = resolveSchoolPath(stack);
        if (schoolPath == null) {
            return;
        }

        int color = SchoolItemVisuals.getSpellGunGlowColor(stack);
        float red = ((color >> 16) & 0xFF) / 255.0f;
        float green = ((color >> 8) & 0xFF) / 255.0f;
        float blue = (color & 0xFF) / 255.0f;

        boolean aiming = Minecraft.m_91087_().f_91074_ != null
                && Minecraft.m_91087_().f_91074_.m_6117_();
        float aimScale = aiming ? AIM_ALPHA_SCALE : 1.0f;

        float animTime = getAnimationTime();
        boolean thirdPerson = display == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || display == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        float halfSize = PARTICLE_PHYSICAL_SIZE * (thirdPerson ? THIRD_PERSON_SIZE_SCALE : 1.0f) * 0.5f;

        poseStack.m_85836_();
        poseStack.m_85837_(-0.5, -0.5, -0.5);
        renderParticleModel(model, poseStack, buffer, schoolPath, red, green, blue,
                aimScale, halfSize, animTime, light, overlay);
        poseStack.m_85849_();
    }

    private static void renderParticleModel(BakedModel model, PoseStack poseStack, MultiBufferSource buffer,
                                            String schoolPath, float red, float green, float blue,
                                            float aimScale, float halfSize, float animTime,
                                            int light, int overlay) {
        RandomSource random = RandomSource.m_216327_();
        for (Direction direction : Direction.values()) {
            // Reseeding to the same value before every quad query means a model that picks quads
            // randomly returns the same set each frame, so particles keep their faces.
            random.m_188584_(42L);
            renderParticleQuads(poseStack, buffer, model.m_213637_(null, direction, random),
                    schoolPath, red, green, blue, aimScale, halfSize, animTime, light, overlay);
        }
        random.m_188584_(42L);
        renderParticleQuads(poseStack, buffer, model.m_213637_(null, null, random),
                schoolPath, red, green, blue, aimScale, halfSize, animTime, light, overlay);
    }

    private static void renderParticleQuads(PoseStack poseStack, MultiBufferSource buffer,
                                            List<BakedQuad> quads, String schoolPath,
                                            float red, float green, float blue,
                                            float aimScale, float halfSize, float animTime,
                                            int light, int overlay) {
        PoseStack.Pose entry = poseStack.m_85850_();
        Matrix4f pose = entry.m_252922_();

        for (BakedQuad quad : quads) {
            // Quads failing either check get no particles; the class comment calls the chosen
            // faces tinted.
            if (!quad.m_111304_() || quad.m_111305_() != 0) {
                continue;
            }

            int[] vertices = quad.m_111303_();
            SpellGunGlowOverlayRenderer.FacePlane plane =
                    SpellGunGlowOverlayRenderer.FacePlane.from(quad.m_111306_().m_122434_());
            float directionSign = quad.m_111306_().m_122421_().m_122540_();

            float minP = Float.POSITIVE_INFINITY;
            float maxP = Float.NEGATIVE_INFINITY;
            float minS = Float.POSITIVE_INFINITY;
            float maxS = Float.NEGATIVE_INFINITY;
            float fixedAxis = 0.0f;

            // The face bounds in its own plane are the min and max over the four vertices; the
            // fixed coordinate is their average.
            for (int vi = 0; vi < 4; vi++) {
                int base = vi * VERTEX_STRIDE;
                float x = Float.intBitsToFloat(vertices[base]);
                float y = Float.intBitsToFloat(vertices[base + 1]);
                float z = Float.intBitsToFloat(vertices[base + 2]);
                minP = Math.min(minP, plane.primary(x, y, z));
                maxP = Math.max(maxP, plane.primary(x, y, z));
                minS = Math.min(minS, plane.secondary(x, y, z));
                maxS = Math.max(maxS, plane.secondary(x, y, z));
                fixedAxis += plane.fixed(x, y, z);
            }
            fixedAxis /= 4.0f;

            float primarySpan = maxP - minP;
            float secondarySpan = maxS - minS;
            if (primarySpan < MIN_SPAN || secondarySpan < MIN_SPAN) {
                continue;
            }

            float faceArea = primarySpan * secondarySpan;
            // A 0.1 by 0.1 face gives 0.01 / 0.014 = 0.71, truncated to 0, plus one is 1 particle;
            // a 0.2 by 0.2 face gives 2.86, truncated to 2, plus one is 3; any larger face is
            // capped at 3.
            int particleCount = Mth.m_14045_((int) (faceArea / PARTICLE_AREA_PER) + 1, 1, PARTICLE_MAX_PER_FACE);

            for (int pi = 0; pi < particleCount; pi++) {
                // The cycle advances 0.038 per tick, one lifecycle about every 26 ticks. The seed
                // offset depends on face, depth and index but not on the cycle, so each particle
                // keeps a steady stagger against its neighbours.
                float cycle = animTime * PARTICLE_SCROLL_SPEED + randomPhaseSeed(quad, fixedAxis, pi);
                int cycleIdx = Mth.m_14143_(cycle);
                // phase runs 0 to 1 within the current lifecycle; cycleIdx counts whole lifecycles
                // and keys the per-cycle random values.
                float phase = cycle - cycleIdx;

                // Lifecycle: independent fade in/out, not a full-wall bright band.
                float alpha = Mth.m_14031_(phase * 3.1415927f);
                // Squaring sin(phase·π) gives 0 at both ends and 1 mid-cycle (phase 0.25 gives
                // 0.5). With the threshold below, a particle is hidden for phase under about 0.09
                // or over 0.91, and while aiming for phase under about 0.19 or over 0.81.
                alpha = alpha * alpha * aimScale;
                if (alpha < 0.08f) {
                    continue;
                }

                // New position and motion are resampled every lifecycle, so particles do not
                // march across the model like a searchlight sweep.
                float centerP = Mth.m_14179_(randomUnit(quad, cycleIdx, pi, 11), minP + halfSize, maxP - halfSize);
                // Both centers are inset by halfSize so the square's edges stay within a face
                // wider than the particle; salts 11, 29 and 67 give separate values for the two
                // coordinates and the drift angle.
                float centerS = Mth.m_14179_(randomUnit(quad, cycleIdx, pi, 29), minS + halfSize, maxS - halfSize);
                float yRise = phase * PARTICLE_RISE_HEIGHT;
                float driftAng = randomUnit(quad, cycleIdx, pi, 67) * 6.2831855f;
                // Rise and drift grow linearly with phase: at phase 0.5 the square has risen 0.10
                // and moved 0.035 in its chosen horizontal direction.
                float driftDst = phase * PARTICLE_DRIFT_RADIUS;
                float xDrift = Mth.m_14089_(driftAng) * driftDst;
                float zDrift = Mth.m_14031_(driftAng) * driftDst;

                // Each texture occupies a unit UV tile.
                float uOrigin = 0.0f;
                float vOrigin = 0.0f;
                // Gives variant 1 to 3: cycleIdx 4, index 1 and direction ordinal 2 give 52 + 7 +
                // 6 = 65, and 65 % 3 = 2, so variant 3. cycle is never negative, because animation
                // time and seed are both at least 0, so the modulo stays non-negative.
                int variant = (cycleIdx * 13 + pi * 7 + quad.m_111306_().ordinal() * 3) % 3 + 1;
                ResourceLocation tex = particleTex(schoolPath, variant);
                VertexConsumer buf = buffer.m_6299_(SpellGunGlowRenderTypes.particleOrbit(tex));

                emitParticleQuad(pose, buf, plane, directionSign, fixedAxis, centerP, centerS, halfSize,
                        red, green, blue, alpha, yRise, xDrift, zDrift,
                        uOrigin, vOrigin, light, overlay, quad.m_111306_().m_122429_(),
                        quad.m_111306_().m_122430_(), quad.m_111306_().m_122431_());
            }
        }
    }

    private static void emitParticleQuad(Matrix4f pose, VertexConsumer buf,
                                         SpellGunGlowOverlayRenderer.FacePlane plane, float dirSign,
                                         float fixedAxis, float centerP, float centerS, float halfSize,
                                         float red, float green, float blue, float alpha, float yRise,
                                         float xDrift, float zDrift, float uOrigin, float vOrigin,
                                         int light, int overlay, float normalX, float normalY, float normalZ) {
        // The particle plane sits 0.042 outside the face: a face at fixed coordinate 1.0 with sign
        // +1 is drawn at 1.042.
        float offsetFixed = fixedAxis + dirSign * PARTICLE_FLOAT_OFFSET;
        float minP = centerP - halfSize;
        float maxP = centerP + halfSize;
        float minS = centerS - halfSize;
        float maxS = centerS + halfSize;
        float u0 = uOrigin;
        float u1 = uOrigin + PARTICLE_UV_TILE;
        float v0 = vOrigin;
        float v1 = vOrigin + PARTICLE_UV_TILE;

        // Corners trace the square's perimeter, as a quad needs; the low secondary edge takes v1
        // and the high edge takes v0.
        emitVertex(pose, buf, plane, offsetFixed, minP, minS, u0, v1, red, green, blue, alpha,
                yRise, xDrift, zDrift, light, overlay, normalX, normalY, normalZ);
        emitVertex(pose, buf, plane, offsetFixed, maxP, minS, u1, v1, red, green, blue, alpha,
                yRise, xDrift, zDrift, light, overlay, normalX, normalY, normalZ);
        emitVertex(pose, buf, plane, offsetFixed, maxP, maxS, u1, v0, red, green, blue, alpha,
                yRise, xDrift, zDrift, light, overlay, normalX, normalY, normalZ);
        emitVertex(pose, buf, plane, offsetFixed, minP, maxS, u0, v0, red, green, blue, alpha,
                yRise, xDrift, zDrift, light, overlay, normalX, normalY, normalZ);
    }

    private static void emitVertex(Matrix4f pose, VertexConsumer buf, SpellGunGlowOverlayRenderer.FacePlane plane,
                                   float fixedAxis, float primary, float secondary, float u, float v,
                                   float red, float green, float blue, float alpha,
                                   float yRise, float xDrift, float zDrift,
                                   int light, int overlay,
                                   float normalX, float normalY, float normalZ) {
        // FacePlane maps plane coordinates back to model x, y and z, and rise and drift are added
        // on model axes afterwards, so particles climb along model y whatever the face
        // orientation.
        float x = plane.x(fixedAxis, primary, secondary) + xDrift;
        float y = plane.y(fixedAxis, primary, secondary) + yRise;
        float z = plane.z(fixedAxis, primary, secondary) + zDrift;
        buf.m_252986_(pose, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_5601_(normalX, normalY, normalZ)
                .m_5752_();
    }

    private static String resolveSchoolPath(ItemStack stack) {
        // shouldRenderSpellGunGlow is true only when getSpellGunSchool is non-null, so the raw-id
        // path below runs only for a school with a null id. A null return makes both entry points
        // draw nothing.
        if (!SchoolItemVisuals.shouldRenderSpellGunGlow(stack)) {
            return null;
        }
        SchoolType school = SchoolItemVisuals.getSpellGunSchool(stack);
        if (school != null && school.getId() != null) {
            return school.getId().m_135815_();
        }
        String rawId = SpellGunNBT.getRawSchoolId(stack);
        if (!rawId.isEmpty()) {
            SchoolType fallback = SchoolRegistry.getSchool(new ResourceLocation(rawId));
            if (fallback != null && fallback.getId() != null) {
                return fallback.getId().m_135815_();
            }
            // If the registry has no match, the text after the first colon is used: "mod:fire"
            // gives "fire", while "fire" or "mod:" give null.
            int colon = rawId.indexOf(':');
            if (colon >= 0 && colon < rawId.length() - 1) {
                return rawId.substring(colon + 1);
            }
        }
        return null;
    }

    private static ResourceLocation particleTex(String schoolPath, int variant) {
        ResourceManager rm = Minecraft.m_91087_().m_91098_();
        // Tries the requested variant and then lower ones, so variant 3 checks _3, _2 and then _1;
        // if none exists, the shared glint texture is used.
        for (int v = variant; v >= 1; v--) {
            ResourceLocation loc = new ResourceLocation("irons_epic_spell_slingers",
                    "textures/glint/school_particles/" + schoolPath + "_" + v + ".png");
            if (rm.m_213713_(loc).isPresent()) {
                return loc;
            }
        }
        return new ResourceLocation("irons_epic_spell_slingers", "textures/glint/rune_glint_item.png");
    }

    private static float getAnimationTime() {
        Minecraft mc = Minecraft.m_91087_();
        // Tick count plus partial tick gives smooth time; with no player it is 0, which freezes
        // each particle at its seed phase.
        return mc.f_91074_ != null ? mc.f_91074_.f_19797_ + mc.m_91296_() : 0.0f;
    }

    private static float randomPhaseSeed(BakedQuad quad, float fixedAxis, int index) {
        // The float bits of the fixed coordinate make parallel faces at different depths start at
        // different phases.
        int seed = quad.m_111306_().ordinal() * 131
                + Float.floatToIntBits(fixedAxis) * 17
                + index * 53;
        return randomFromSeed(seed);
    }

    private static float randomUnit(BakedQuad quad, int cycleIndex, int index, int salt) {
        // Unlike the phase seed, this mixes in cycleIndex, so position and drift are drawn afresh
        // each lifecycle; salt separates the values drawn for one particle.
        int seed = quad.m_111306_().ordinal() * 131
                ^ cycleIndex * 977
                ^ index * 53
                ^ salt * 193;
        return randomFromSeed(seed);
    }

    /**
     * Multiplications wrap in 32 bits under Java rules; the sign bit is masked off and the result
     * is divided by Integer.MAX_VALUE, giving a float from 0 to 1.
     */
    private static float randomFromSeed(int seed) {
        int h = seed;
        h ^= (h >>> 16);
        h *= 0x7feb352d;
        h ^= (h >>> 15);
        h *= 0x846ca68b;
        h ^= (h >>> 16);
        return (h & Integer.MAX_VALUE) / (float) Integer.MAX_VALUE;
    }
}
