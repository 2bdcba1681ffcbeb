/*
 * Bootstraps the mod on Forge. The constructor runs when Forge loads the mod. It hands the mod
 * event bus to Architectury, registers the server and client config specs, attaches the deferred
 * registers and the attribute-modification listener to that bus, and then calls the shared init.
 * Network and projectile registration wait for common setup, which runs them on the main thread
 * through enqueueWork.
 */
package com.branovia.forge;

import com.branovia.EpicSpellSlingers;
import com.branovia.forge.config.SpellSlingsClientConfig;
import com.branovia.forge.config.SpellSlingsConfig;
import com.branovia.forge.init.ModAttributes;
import com.branovia.forge.init.ModEffects;
import com.branovia.forge.init.ModEntities;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.init.ModParticles;
import com.branovia.forge.init.ModProjectiles;
import com.branovia.forge.init.ModSchools;
import com.branovia.forge.init.ModSpells;
import com.branovia.forge.network.ModNetwork;

import dev.architectury.platform.forge.EventBuses;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(EpicSpellSlingers.MOD_ID)
public final class EpicSpellSlingersForge {
    public EpicSpellSlingersForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Architectury keeps this bus under the mod id, so anything that asks it for this mod's
        // bus can reach it only after this line.
        EventBuses.registerModEventBus(EpicSpellSlingers.MOD_ID, modBus);

        // Server specs are synced from the server, while client specs stay local to each player.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SpellSlingsConfig.SERVER_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SpellSlingsClientConfig.CLIENT_SPEC);

        // Each REGISTER only collects entries here; Forge fills the registries later, when it
        // fires its register events on this bus.
        ModSchools.REGISTER.register(modBus);

        // Register Forge-specific deferred registers here
        ModAttributes.REGISTER.register(modBus);
        ModItems.REGISTER.register(modBus);
        ModEntities.REGISTER.register(modBus);
        ModParticles.REGISTER.register(modBus);
        ModSpells.REGISTER.register(modBus);
        // Effects are attached through a helper method rather than a public REGISTER field, so
        // that helper decides what gets bound to the bus.
        ModEffects.register(modBus);
        // Attribute modification happens on the mod bus, which lets ModAttributes add its
        // attributes to entity types before the game uses them.
        modBus.addListener(ModAttributes::onModifyEntityAttributes);
        modBus.addListener(this::onCommonSetup);

        EpicSpellSlingers.init();
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        // Common setup can run in parallel with other mods, so enqueueWork moves network and
        // projectile registration to the main thread, where shared state is not touched
        // concurrently.
        event.enqueueWork(() -> {
            ModNetwork.register();
            ModProjectiles.register();
        });
    }
}
