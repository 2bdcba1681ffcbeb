/*
 * Extends RenderType to reach its protected factory and state shards, and builds two textured quad
 * render types from a given texture. Both use the same vertex format and the same composite state,
 * and only their names differ.
 */
package com.branovia.forge.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

final class SpellGunGlowRenderTypes extends RenderType {
   private SpellGunGlowRenderTypes(String name, VertexFormat vertexFormat, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
      super(name, vertexFormat, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
   }

   /**
    * A new render type is built on every call. By argument position it uses QUADS mode, a buffer
    * size of 256, no crumbling and sorting on upload.
    */
   static RenderType runeOverlay(ResourceLocation texture) {
      return m_173215_("spell_gun_rune_overlay", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_().m_173292_(f_173066_).m_173290_(new TextureStateShard(texture, false, false)).m_110661_(f_110110_).m_110663_(f_110113_).m_110669_(f_110119_).m_110685_(f_110135_).m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(false));
   }

   static RenderType particleOrbit(ResourceLocation texture) {
      return m_173215_("spell_gun_particle_orbit", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_().m_173292_(f_173066_).m_173290_(new TextureStateShard(texture, false, false)).m_110661_(f_110110_).m_110663_(f_110113_).m_110669_(f_110119_).m_110685_(f_110135_).m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(false));
   }
}
