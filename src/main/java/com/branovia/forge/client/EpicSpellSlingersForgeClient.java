/*
 * Client-only mod-bus subscriber that wires this mod's visuals into the game. Its grenade, missile
 * and throwable entities reuse the gun library's renderers, the colored zap particle gets its
 * sprite provider, ammo items get a school tint, and the gun items get model overrides. Forge
 * finds these static handlers through the annotation. Model overrides are registered during client
 * setup through enqueueWork, so they run on the main thread.
 */
package com.branovia.forge.client;

import com.branovia.EpicSpellSlingers;
import com.branovia.forge.init.ModEntities;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.init.ModParticles;
import com.branovia.forge.particle.ColoredZapParticle;
import com.mrcrayfish.guns.client.render.entity.GrenadeRenderer;
import com.mrcrayfish.guns.client.render.entity.MissileRenderer;
import com.mrcrayfish.guns.client.render.entity.ThrowableGrenadeRenderer;
import com.mrcrayfish.guns.client.render.gun.ModelOverrides;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Dist.CLIENT stops Forge from subscribing this class on a dedicated server, so the client
 * renderer classes it refers to are never loaded there.
 */
@Mod.EventBusSubscriber(modid = EpicSpellSlingers.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class EpicSpellSlingersForgeClient {
    private EpicSpellSlingersForgeClient() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(EpicSpellSlingersForgeClient::registerModelOverrides);
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The stun variants reuse the same renderer classes as their plain counterparts.
        event.registerEntityRenderer(ModEntities.ARCANE_GRENADE_ENTITY.get(), GrenadeRenderer::new);
        event.registerEntityRenderer(ModEntities.ARCANE_STUN_GRENADE_ENTITY.get(), GrenadeRenderer::new);
        event.registerEntityRenderer(ModEntities.ARCANE_MISSILE_ENTITY.get(), MissileRenderer::new);
        event.registerEntityRenderer(ModEntities.ARCANE_THROWABLE_GRENADE_ENTITY.get(), ThrowableGrenadeRenderer::new);
        event.registerEntityRenderer(ModEntities.ARCANE_THROWABLE_STUN_GRENADE_ENTITY.get(), ThrowableGrenadeRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // registerSpriteSet gives the provider the particle's sprite set, so each zap can pick
        // from those sprites.
        event.registerSpriteSet(ModParticles.COLORED_ZAP.get(), ColoredZapParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Only tint layer 0 gets the school color from SchoolItemVisuals. Every other layer gets
        // 0xFFFFFF, which leaves its texture colors unchanged.
        event.register((stack, tintIndex) -> tintIndex == 0 ? SchoolItemVisuals.getAmmoTintColor(stack) : 0xFFFFFF,
                ModItems.ARCANE_BASIC_BULLET.get(),
                ModItems.ARCANE_ADVANCED_BULLET.get(),
                ModItems.ARCANE_SHELL.get(),
                ModItems.ARCANE_MISSILE.get(),
                ModItems.ARCANE_GRENADE.get(),
                ModItems.ARCANE_STUN_GRENADE.get());
    }

    private static void registerModelOverrides() {
        // Each gun's model is passed as a method reference, so SpellGunModel fetches it only when
        // it calls the supplier.
        ModelOverrides.register(ModItems.SPELL_PISTOL.get(), new SpellGunModel(SpellGunModels.SPELL_PISTOL::getModel));
        ModelOverrides.register(ModItems.SPELL_SHOTGUN.get(), new SpellGunModel(SpellGunModels.SPELL_SHOTGUN::getModel));
        ModelOverrides.register(ModItems.SPELL_RIFLE.get(), new SpellGunModel(SpellGunModels.SPELL_RIFLE::getModel));
        ModelOverrides.register(ModItems.SPELL_ASSAULT_RIFLE.get(), new SpellGunModel(SpellGunModels.SPELL_ASSAULT_RIFLE::getModel));
        ModelOverrides.register(ModItems.SPELL_MACHINE_PISTOL.get(), new SpellGunModel(SpellGunModels.SPELL_MACHINE_PISTOL::getModel));
        ModelOverrides.register(ModItems.SPELL_HEAVY_RIFLE.get(), new SpellGunModel(SpellGunModels.SPELL_HEAVY_RIFLE::getModel));
        ModelOverrides.register(ModItems.SPELL_BAZOOKA.get(), new SpellGunModel(SpellGunModels.SPELL_BAZOOKA::getModel));
        SpellMiniGunModel miniGunModel = new SpellMiniGunModel();
        ModelOverrides.register(ModItems.SPELL_MINI_GUN.get(), miniGunModel);
        // The same instance serves as the override and is registered on the Forge event bus, so
        // its event handlers act on the very model that renders.
        MinecraftForge.EVENT_BUS.register(miniGunModel);
        ModelOverrides.register(ModItems.SPELL_GRENADE_LAUNCHER.get(), new SpellGrenadeLauncherModel());
    }
}
