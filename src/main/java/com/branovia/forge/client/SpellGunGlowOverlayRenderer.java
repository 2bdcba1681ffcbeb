/*
 * Draws animated rune sprites floating just off the surfaces of an item's baked model, but only
 * when SchoolItemVisuals allows the glow for the stack. render and renderItemSpace set up the pose
 * and hand a model to renderInternal, which picks the colour, the fade factor and the texture, and
 * opens one buffer. renderRuneModel then walks the model's quads direction by direction, and
 * renderRuneQuads places a few runes on each quad that is large enough. Each rune's timing and
 * placement come from hashing the quad's direction, its plane and the rune index together with the
 * animation time, so no state is kept between frames. FacePlane converts between model axes and a
 * face's in-plane axes.
 */
package com.branovia.forge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

final class SpellGunGlowOverlayRenderer {
   /**
    * Rune glint sprite sheets; the item texture is used in GUI and first-person views, the entity
    * texture everywhere else.
    */
   private static final ResourceLocation ITEM_RUNE_TEXTURE = new ResourceLocation("irons_epic_spell_slingers", "textures/glint/rune_glint_item.png");
   private static final ResourceLocation ENTITY_RUNE_TEXTURE = new ResourceLocation("irons_epic_spell_slingers", "textures/glint/rune_glint_entity.png");
   /**
    * Baked quad vertex data uses eight ints per vertex, and the position is stored as float bits
    * in the first three ints; the vertex loop in renderRuneQuads relies on both.
    */
   private static final int VERTEX_STRIDE = 8;
   private static final int POSITION_X_INDEX = 0;
   private static final int POSITION_Y_INDEX = 1;
   private static final int POSITION_Z_INDEX = 2;
   /**
    * This is the distance a rune is pushed out along the face normal, so that it sits above the
    * surface instead of overlapping it.
    */
   private static final float RUNE_FLOAT_OFFSET = 0.028F;
   /**
    * This factor is multiplied in after the fade is squared, so while aiming a rune reaches only a
    * quarter of the intensity it has when not aiming.
    */
   private static final float RUNE_AIM_ALPHA_SCALE = 0.25F;
   /**
    * This is the full edge length of a rune quad; renderInternal halves it to 0.0275, and each
    * corner is placed that far from the centre.
    */
   private static final float RUNE_PHYSICAL_SIZE = 0.055F;
   /**
    * This is the width of the texture window that each rune samples; the window offsets are drawn
    * from 0 to 0.8, so the window always stays inside the sheet.
    */
   private static final float RUNE_UV_TILE = 0.2F;
   /**
    * Quads narrower than this on either in-plane axis get no runes; a one-pixel span of a 16-pixel
    * model is 0.0625 and passes, while half a pixel does not.
    */
   private static final float MIN_RUNE_SPAN = 0.05F;
   /**
    * This is the number of lifetimes per unit of time, so one rune lifetime lasts 1 / 0.055, which
    * is about 18 time units.
    */
   private static final float RUNE_SCROLL_SPEED = 0.055F;
   private static final float RUNE_RISE_HEIGHT = 0.18F;
   private static final float RUNE_DRIFT_RADIUS = 0.06F;
   private static final float RUNE_AREA_PER_RUNE = 0.012F;
   private static final int RUNE_MAX_PER_FACE = 4;

   private SpellGunGlowOverlayRenderer() {
   }

   /**
    * Applies the display-context transform through the model, then offsets the pose by -0.5 on
    * each axis so that the quad coordinates, which run from 0 to 1, are centred on that transform;
    * the quads are read from the returned model, not from baseModel.
    */
   static void render(BakedModel baseModel, ItemDisplayContext displayContext, ItemStack stack, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
      if (SchoolItemVisuals.shouldRenderSpellGunGlow(stack)) {
         poseStack.m_85836_();
         BakedModel transformed = baseModel.applyTransform(displayContext, poseStack, false);
         poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
         renderInternal(transformed, displayContext, stack, poseStack, bufferSource, packedLight, packedOverlay);
         poseStack.m_85849_();
      }
   }

   /**
    * Works like render but applies no display-context transform, so the pose is used as the caller
    * built it apart from the -0.5 offset; SpellGunModel uses this path.
    */
   static void renderItemSpace(BakedModel baseModel, ItemDisplayContext displayContext, ItemStack stack, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
      if (SchoolItemVisuals.shouldRenderSpellGunGlow(stack)) {
         poseStack.m_85836_();
         poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
         renderInternal(baseModel, displayContext, stack, poseStack, bufferSource, packedLight, packedOverlay);
         poseStack.m_85849_();
      }
   }

   /**
    * Unpacks the colour as 0xRRGGBB: for example, 0xFF8000 gives r 1.0, g about 0.5 and b 0. Any
    * higher byte is ignored, and alpha comes from each rune's fade instead.
    */
   private static void renderInternal(BakedModel model, ItemDisplayContext displayContext, ItemStack stack, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
      int color = SchoolItemVisuals.getSpellGunGlowColor(stack);
      float r = (color >> 16 & 255) / 255.0F;
      float g = (color >> 8 & 255) / 255.0F;
      float b = (color & 255) / 255.0F;

      float time = getAnimationTime();
      boolean aiming = isPlayerAiming();
      float alphaScale = aiming ? RUNE_AIM_ALPHA_SCALE : 1.0F;

      ResourceLocation texture = useItemTexture(displayContext) ? ITEM_RUNE_TEXTURE : ENTITY_RUNE_TEXTURE;
      float size = RUNE_PHYSICAL_SIZE * 0.5F;
      // Every rune from this call goes into the single buffer opened for the chosen texture's
      // render type.
      VertexConsumer runeConsumer = bufferSource.m_6299_(SpellGunGlowRenderTypes.runeOverlay(texture));
      renderRuneModel(model, poseStack, runeConsumer, r, g, b, alphaScale, packedLight, packedOverlay, time, size);
   }

   /**
    * Adds a counter read from f_91074_ to a fractional value from the client to get a continuous
    * time; when f_91074_ is null the time is 0, so each rune stays at its fixed phase offset.
    */
   private static float getAnimationTime() {
      Minecraft mc = Minecraft.m_91087_();
      if (mc.f_91074_ != null) {
         return mc.f_91074_.f_19797_ + mc.m_91296_();
      } else {
         return 0.0F;
      }
   }

   private static boolean isPlayerAiming() {
      Minecraft mc = Minecraft.m_91087_();
      return mc.f_91074_ != null && mc.f_91074_.m_6117_();
   }

   private static boolean useItemTexture(ItemDisplayContext displayContext) {
      return displayContext == ItemDisplayContext.GUI || displayContext.m_269069_();
   }

   private static boolean isThirdPerson(ItemDisplayContext displayContext) {
      return displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND || displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
   }

   /**
    * Queries the quads for each of the six directions and then the list with no direction,
    * reseeding the shared random with 42 before each query; a model that picks quads randomly
    * therefore returns the same set every frame, and the runes do not jump between variants.
    */
   private static void renderRuneModel(BakedModel model, PoseStack poseStack, VertexConsumer consumer, float r, float g, float b, float alphaScale, int packedLight, int packedOverlay, float time, float size) {
      RandomSource random = RandomSource.m_216327_();
      for (Direction facing : Direction.values()) {
         random.m_188584_(42L);
         renderRuneQuads(poseStack, consumer, model.m_213637_(null, facing, random), r, g, b, alphaScale, packedLight, packedOverlay, time, size);
      }

      random.m_188584_(42L);
      renderRuneQuads(poseStack, consumer, model.m_213637_(null, null, random), r, g, b, alphaScale, packedLight, packedOverlay, time, size);
   }

   private static void renderRuneQuads(PoseStack poseStack, VertexConsumer consumer, List<BakedQuad> quads, float r, float g, float b, float alphaScale, int packedLight, int packedOverlay, float time, float size) {
      PoseStack.Pose pose = poseStack.m_85850_();
      Matrix4f matrix = pose.m_252922_();
      Iterator<BakedQuad> quadIterator = quads.iterator();

      // Quads are skipped unless they pass the m_111304_ check and their m_111305_ is 0; the
      // nested loops return as soon as the iterator is exhausted.
      while(true) {
         while(true) {
            BakedQuad quad;
            do {
               if (!quadIterator.hasNext()) {
                  return;
               }

               quad = quadIterator.next();
            } while(!quad.m_111304_());

            if (quad.m_111305_() == 0) {
               int[] vertices = quad.m_111303_();
               // The plane comes from the quad's facing axis, so the face is treated as lying flat
               // on that axis; fixed is the average of the four vertices' coordinates along the
               // axis.
               FacePlane plane = FacePlane.from(quad.m_111306_().m_122434_());
               // This value is a signed multiplier on RUNE_FLOAT_OFFSET, so runes float out on the
               // side that the face points to.
               float direction = quad.m_111306_().m_122421_().m_122540_();
               float minPrimary = Float.POSITIVE_INFINITY;
               float maxPrimary = Float.NEGATIVE_INFINITY;
               float minSecondary = Float.POSITIVE_INFINITY;
               float maxSecondary = Float.NEGATIVE_INFINITY;
               float fixed = 0.0F;

               // Collects the bounding rectangle of the four corners in the face's own axes; a
               // quad that is not an aligned rectangle can get runes anywhere inside that
               // rectangle.
               for(int vertexIndex = 0; vertexIndex < 4; ++vertexIndex) {
                  int offset = vertexIndex * VERTEX_STRIDE;
                  float x = Float.intBitsToFloat(vertices[offset + POSITION_X_INDEX]);
                  float y = Float.intBitsToFloat(vertices[offset + POSITION_Y_INDEX]);
                  float z = Float.intBitsToFloat(vertices[offset + POSITION_Z_INDEX]);
                  minPrimary = Math.min(minPrimary, plane.primary(x, y, z));
                  maxPrimary = Math.max(maxPrimary, plane.primary(x, y, z));
                  minSecondary = Math.min(minSecondary, plane.secondary(x, y, z));
                  maxSecondary = Math.max(maxSecondary, plane.secondary(x, y, z));
                  fixed += plane.fixed(x, y, z);
               }

               fixed /= 4.0F;
               float spanPrimary = maxPrimary - minPrimary;
               float spanSecondary = maxSecondary - minSecondary;
               if (!(spanPrimary < MIN_RUNE_SPAN) && !(spanSecondary < MIN_RUNE_SPAN)) {
                  float faceArea = spanPrimary * spanSecondary;
                  // The rune count grows with face area, with 1 and RUNE_MAX_PER_FACE given as its
                  // bounds. A 0.2 by 0.2 face gives 0.04 / 0.012 = 3.33, which truncates to 3,
                  // plus 1 = 4; a 0.1 by 0.1 face gives 0 + 1 = 1.
                  int runeCount = Mth.m_14045_((int)(faceArea / RUNE_AREA_PER_RUNE) + 1, 1, RUNE_MAX_PER_FACE);

                  for(int runeIndex = 0; runeIndex < runeCount; ++runeIndex) {
                     // Each rune adds its own seeded phase, so runes on the same face appear and
                     // fade at different times; cycle counts the completed lifetimes, and life
                     // runs from 0 to 1 within the current one.
                     float flowTime = time * RUNE_SCROLL_SPEED + randomPhaseSeed(quad, fixed, runeIndex);
                     int cycle = Mth.m_14143_(flowTime);
                     float life = flowTime - cycle;
                     // life times pi traces a sine arch that rises from 0 to a peak at life 0.5
                     // and falls back to 0; the result is then squared and scaled. For example, at
                     // life 0.25 without aiming, 0.71 squared gives about 0.5.
                     float lifeIntensity = Mth.m_14031_(life * 3.1415927F);
                     lifeIntensity *= lifeIntensity * alphaScale;
                     // Runes whose intensity is under 0.08 are not drawn at all, which trims the
                     // start and end of every lifetime.
                     if (!(lifeIntensity < 0.08F)) {
                        // These values depend on cycle rather than on time, so a rune keeps one
                        // spot, drift angle and texture window for a whole lifetime and moves to
                        // new ones when cycle advances; the different salts keep the five values
                        // independent of each other.
                        float seedPrimary = randomUnit(quad, cycle, runeIndex, 11);
                        float seedSecondary = randomUnit(quad, cycle, runeIndex, 29);
                        // Each centre is placed at least size away from both edges of its axis, so
                        // the whole rune square fits within the face bounds.
                        float primaryCenter = Mth.m_14179_(seedPrimary, minPrimary + size, maxPrimary - size);
                        float secondaryCenter = Mth.m_14179_(seedSecondary, minSecondary + size, maxSecondary - size);
                        // Drift grows with life: at life 0.5 a rune has risen 0.09 in model y and
                        // moved 0.03 outward in x and z at its random angle, whichever way the
                        // face points.
                        float driftY = life * RUNE_RISE_HEIGHT;
                        float driftAngle = randomUnit(quad, cycle, runeIndex, 67) * 6.2831855F;
                        float driftRadius = life * RUNE_DRIFT_RADIUS;
                        float driftX = Mth.m_14089_(driftAngle) * driftRadius;
                        float driftZ = Mth.m_14031_(driftAngle) * driftRadius;
                        float u = randomUnit(quad, cycle, runeIndex, 83) * (1.0F - RUNE_UV_TILE);
                        float v = randomUnit(quad, cycle, runeIndex, 97) * (1.0F - RUNE_UV_TILE);
                        emitRuneQuad(matrix, consumer, plane, direction, fixed, primaryCenter, secondaryCenter, size, r, g, b, lifeIntensity, driftY, driftX, driftZ, u, v, packedLight, packedOverlay, quad.m_111306_().m_122429_(), quad.m_111306_().m_122430_(), quad.m_111306_().m_122431_());
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Builds a square of half-width size around the centre, on the face plane moved out by
    * RUNE_FLOAT_OFFSET. The texture window is mapped so that v0 lands at the larger secondary
    * value, which keeps the sprite upright on X and Z faces, where secondary is y.
    */
   private static void emitRuneQuad(Matrix4f matrix, VertexConsumer consumer, FacePlane plane, float direction, float fixed, float primaryCenter, float secondaryCenter, float size, float r, float g, float b, float alpha, float driftY, float driftX, float driftZ, float u, float v, int packedLight, int packedOverlay, float normalX, float normalY, float normalZ) {
      float offsetFixed = fixed + direction * RUNE_FLOAT_OFFSET;
      float p0 = primaryCenter - size;
      float p1 = primaryCenter + size;
      float s0 = secondaryCenter - size;
      float s1 = secondaryCenter + size;
      float u0 = u;
      float u1 = u + RUNE_UV_TILE;
      float v0 = v;
      float v1 = v + RUNE_UV_TILE;
      // The corners go around the square in order (p0,s0), (p1,s0), (p1,s1), (p0,s1), because quad
      // mode expects the four vertices to run around the edge.
      emitRuneVertex(matrix, consumer, plane, offsetFixed, p0, s0, u0, v1, r, g, b, alpha, driftY, driftX, driftZ, packedLight, packedOverlay, normalX, normalY, normalZ);
      emitRuneVertex(matrix, consumer, plane, offsetFixed, p1, s0, u1, v1, r, g, b, alpha, driftY, driftX, driftZ, packedLight, packedOverlay, normalX, normalY, normalZ);
      emitRuneVertex(matrix, consumer, plane, offsetFixed, p1, s1, u1, v0, r, g, b, alpha, driftY, driftX, driftZ, packedLight, packedOverlay, normalX, normalY, normalZ);
      emitRuneVertex(matrix, consumer, plane, offsetFixed, p0, s1, u0, v0, r, g, b, alpha, driftY, driftX, driftZ, packedLight, packedOverlay, normalX, normalY, normalZ);
   }

   /**
    * Rebuilds model x, y and z from the face coordinates, adds the drift, and writes one vertex
    * transformed by the pose matrix, using the normal values that were passed in.
    */
   private static void emitRuneVertex(Matrix4f matrix, VertexConsumer consumer, FacePlane plane, float fixed, float primary, float secondary, float u, float v, float r, float g, float b, float alpha, float driftY, float driftX, float driftZ, int packedLight, int packedOverlay, float normalX, float normalY, float normalZ) {
      float x = plane.x(fixed, primary, secondary) + driftX;
      float y = plane.y(fixed, primary, secondary) + driftY;
      float z = plane.z(fixed, primary, secondary) + driftZ;
      consumer.m_252986_(matrix, x, y, z).m_85950_(r, g, b, alpha).m_7421_(u, v).m_86008_(packedOverlay).m_85969_(packedLight).m_5601_(normalX, normalY, normalZ).m_5752_();
   }

   /**
    * The phase seed mixes the direction ordinal, the raw bits of the plane position and the rune
    * index, so parallel faces that point the same way at different depths fade out of step.
    */
   private static float randomPhaseSeed(BakedQuad quad, float fixed, int runeIndex) {
      int seed = quad.m_111306_().ordinal() * 131 + Float.floatToIntBits(fixed) * 17 + runeIndex * 53;
      return randomFromSeed(seed);
   }

   /**
    * This seed leaves out fixed, so two faces with the same direction get the same unit values in
    * the same cycle; each face scales those values to its own bounds.
    */
   private static float randomUnit(BakedQuad quad, int cycle, int runeIndex, int salt) {
      int seed = quad.m_111306_().ordinal() * 131 ^ cycle * 977 ^ runeIndex * 53 ^ salt * 193;
      return randomFromSeed(seed);
   }

   /**
    * Scrambles the seed with alternating shifts, XORs and multiplies, letting the int arithmetic
    * wrap on overflow. It then clears the sign bit and divides by Integer.MAX_VALUE, which gives a
    * value from 0 to 1 inclusive.
    */
   private static float randomFromSeed(int seed) {
      seed ^= seed >>> 16;
      seed *= 2146121005;
      seed ^= seed >>> 15;
      seed *= -2073254261;
      seed ^= seed >>> 16;
      return (seed & Integer.MAX_VALUE) / (float) Integer.MAX_VALUE;
   }

   /**
    * Each constant maps a face to its two in-plane axes and its normal axis: X faces use z as
    * primary and y as secondary, Y faces use x and z, and Z faces use x and y. For each constant,
    * the three builder methods undo the three reader methods, so x(fixed(p), primary(p),
    * secondary(p)) returns the x of p.
    */
   static enum FacePlane {
      X(Direction.Axis.X, 1.0F) {
         float primary(float x, float y, float z) {
            return z;
         }

         float secondary(float x, float y, float z) {
            return y;
         }

         float fixed(float x, float y, float z) {
            return x;
         }

         float x(float fixed, float primary, float secondary) {
            return fixed;
         }

         float y(float fixed, float primary, float secondary) {
            return secondary;
         }

         float z(float fixed, float primary, float secondary) {
            return primary;
         }
      },
      Y(Direction.Axis.Y, 1.0F) {
         float primary(float x, float y, float z) {
            return x;
         }

         float secondary(float x, float y, float z) {
            return z;
         }

         float fixed(float x, float y, float z) {
            return y;
         }

         float x(float fixed, float primary, float secondary) {
            return primary;
         }

         float y(float fixed, float primary, float secondary) {
            return fixed;
         }

         float z(float fixed, float primary, float secondary) {
            return secondary;
         }
      },
      Z(Direction.Axis.Z, 1.0F) {
         float primary(float x, float y, float z) {
            return x;
         }

         float secondary(float x, float y, float z) {
            return y;
         }

         float fixed(float x, float y, float z) {
            return z;
         }

         float x(float fixed, float primary, float secondary) {
            return primary;
         }

         float y(float fixed, float primary, float secondary) {
            return secondary;
         }

         float z(float fixed, float primary, float secondary) {
            return fixed;
         }
      };

      /**
       * Neither argument is stored; each constant's behaviour comes entirely from its method
       * bodies.
       */
      FacePlane(Direction.Axis axis, float ignored) {
      }

      /**
       * Each current axis maps to the constant of the same name; the default branch throws only
       * for an axis value that has no case here.
       */
      static FacePlane from(Direction.Axis axis) {
         FacePlane plane;
         switch(axis) {
         default:
            throw new IncompatibleClassChangeError();
         case X:
            plane = X;
            break;
         case Y:
            plane = Y;
            break;
         case Z:
            plane = Z;
         }

         return plane;
      }

      abstract float primary(float x, float y, float z);

      abstract float secondary(float x, float y, float z);

      abstract float fixed(float x, float y, float z);

      abstract float x(float fixed, float primary, float secondary);

      abstract float y(float fixed, float primary, float secondary);

      abstract float z(float fixed, float primary, float secondary);
   }
}
