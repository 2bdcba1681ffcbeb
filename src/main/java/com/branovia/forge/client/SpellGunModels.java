/*
 * Lists the extra gun models that the client bakes and gives cached, lazy access to them. On the
 * mod event bus, registerAdditional asks for each location to be loaded and baked, and onBake
 * clears every cache once baking completes, so the next getModel call looks the model up again in
 * the new model set.
 */
package com.branovia.forge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "irons_epic_spell_slingers",
   value = {Dist.CLIENT},
   bus = Mod.EventBusSubscriber.Bus.MOD
)
public enum SpellGunModels {
   SPELL_PISTOL("gun/spell_pistol"),
   SPELL_SHOTGUN("gun/spell_shotgun"),
   SPELL_RIFLE("gun/spell_rifle"),
   SPELL_ASSAULT_RIFLE("gun/spell_assault_rifle"),
   SPELL_MACHINE_PISTOL("gun/spell_machine_pistol"),
   SPELL_HEAVY_RIFLE("gun/spell_heavy_rifle"),
   SPELL_BAZOOKA("gun/spell_bazooka"),
   SPELL_MINI_GUN("spell_mini_gun"),
   SPELL_MINI_GUN_BARRELS("spell_mini_gun_barrels"),
   SPELL_GRENADE_LAUNCHER("spell_grenade_launcher"),
   SPELL_GRENADE_LAUNCHER_CYLINDER("spell_grenade_launcher_cylinder");

   // The location is irons_epic_spell_slingers:special/ followed by the constant's path; for
   // example, SPELL_PISTOL becomes special/gun/spell_pistol.
   private final ResourceLocation modelLocation;
   // This field is filled on the first getModel call and shared by every caller of the constant;
   // null means the next call looks the model up again.
   private BakedModel cachedModel;

   private SpellGunModels(String path) {
      this.modelLocation = new ResourceLocation("irons_epic_spell_slingers", "special/" + path);
   }

   public BakedModel getModel() {
      if (this.cachedModel == null) {
         this.cachedModel = Minecraft.m_91087_().m_91304_().getModel(this.modelLocation);
      }

      return this.cachedModel;
   }

   @SubscribeEvent
   public static void registerAdditional(ModelEvent.RegisterAdditional event) {
      for (SpellGunModels m : values()) {
         event.register(m.modelLocation);
      }
   }

   @SubscribeEvent
   public static void onBake(ModelEvent.BakingCompleted event) {
      for (SpellGunModels m : values()) {
         m.cachedModel = null;
      }
   }
}
