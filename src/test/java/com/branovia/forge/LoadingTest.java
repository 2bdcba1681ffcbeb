/*
 * Starts a server through TestHost, which loads the mod once. It checks the mod's registry
 * entries, attributes, particle type, spell school, spells, configs, network messages, projectile
 * factories and a command. The second test writes client and server config files into a new run
 * directory and reloads the mod from it. It checks the values the mod reads, then reloads from
 * TestHost.RUN so later tests see the default config again.
 */
package com.branovia.forge;

import static org.junit.jupiter.api.Assertions.*;

import com.branovia.forge.config.SpellSlingsClientConfig;
import com.branovia.forge.config.SpellSlingsConfig;
import com.branovia.forge.init.ModAttributes;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.network.ModNetwork;
import com.branovia.forge.nbt.SpellGunNBT;
import com.mrcrayfish.guns.common.ProjectileManager;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;
import standin.ModLoader;

class LoadingTest {
    /**
     * Namespace compared against registry keys, and used to build resource locations and the
     * config file names.
     */
    private static final String MOD = "irons_epic_spell_slingers";

    /**
     * Counts only keys whose m_135827_ equals MOD, so the exact counts asserted below change
     * whenever the mod adds or drops an entry of that kind.
     */
    private static long ofMod(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(key -> key.m_135827_().equals(MOD)).count();
    }

    @Test
    void loadingRegistersEverything() {
        // The player is needed for the command run at the end; starting it also triggers
        // TestHost's one-time mod load.
        ServerPlayer player = TestHost.startWithPlayer("Loader");
        assertEquals(15, ofMod(ForgeRegistries.ITEMS));
        assertEquals(6, ofMod(ForgeRegistries.ENTITY_TYPES));
        assertEquals(2, ofMod(ForgeRegistries.MOB_EFFECTS));
        assertEquals(2, ofMod(ForgeRegistries.ATTRIBUTES));
        // Both a player type and a zombie type must carry the mod's two attributes in their
        // default attribute sets.
        for (EntityType<?> living : new EntityType<?>[] {EntityType.PLAYER, EntityType.ZOMBIE}) {
            assertTrue(living.getAttributeDefaults().containsKey(ModAttributes.SPELLSLINGER_SPELL_POWER.get()));
            assertTrue(living.getAttributeDefaults().containsKey(ModAttributes.SPELLSLINGER_MAGIC_RESIST.get()));
        }
        assertTrue(ForgeRegistries.PARTICLE_TYPES.containsKey(new ResourceLocation(MOD, "colored_zap")));
        assertNotNull(SchoolRegistry.getSchool(new ResourceLocation(MOD, "spellslinging")));
        assertNotNull(SpellRegistry.getSpell(new ResourceLocation(MOD, "spell_sickness")));
        assertNotNull(SpellRegistry.getSpell(new ResourceLocation(MOD, "spell_nullification")));
        // Two configs, matching the client and server files the next test writes.
        assertEquals(2, ModLoadingContext.get().getConfigs().size());
        assertEquals(2, ModNetwork.CHANNEL.getMessageTypes().size());
        // Exactly six factories in CGM's manager; the stun grenade must be one of them.
        assertEquals(6, ProjectileManager.getInstance().getFactories().size());
        assertTrue(ProjectileManager.getInstance().getFactories().containsKey(ModItems.ARCANE_STUN_GRENADE.get()));
        // The command runs with the permission level 4 that TestHost gives the player; any reply
        // line passes.
        assertFalse(TestHost.run(player, "ironsepicspellslingers debugging status").isEmpty());
    }

    @Test
    void configFilesChangeWhatTheModReads() throws Exception {
        TestHost.startWithPlayer("Configs");
        // A fresh run root: the client file goes under config and the server file under
        // serverconfig.
        Path run = Files.createTempDirectory("configs");
        Files.createDirectories(run.resolve("config"));
        Files.createDirectories(run.resolve("serverconfig"));
        Files.writeString(run.resolve("config/" + MOD + "-client.toml"), "[visuals]\ndisableSchoolBodyTint = true\n");
        // upgradeOrbIncrement 0.2 is accepted, while maxSpellPowerBonus 9.0 is out of range, so
        // the read value falls back to the default 0.5.
        Files.writeString(run.resolve("serverconfig/" + MOD + "-server.toml"),
                "[" + MOD + ".spell_power]\nupgradeOrbIncrement = 0.2\nmaxSpellPowerBonus = 9.0\n");
        ItemStack gun = new ItemStack(ModItems.SPELL_PISTOL.get());
        // The gun gets a school before loading, so canColor can be compared on the same stack
        // under both configs.
        SpellGunNBT.writeConversionData(gun, "irons_spellbooks:fire", 2.0F, 6);
        try {
            ModLoader.load(Dist.CLIENT, run);
            assertFalse(ModItems.SPELL_PISTOL.get().canColor(gun), "tint disabled: no Color tag is written");
            assertEquals(0.2, SpellSlingsConfig.SERVER.upgradeOrbIncrement.get(), 1e-9);
            assertEquals(0.5, SpellSlingsConfig.SERVER.maxSpellPowerBonus.get(), 1e-9, "out of range: default");
        } finally {
            // Runs even when an assertion fails, so the temporary config never leaks into other
            // tests.
            ModLoader.load(Dist.CLIENT, TestHost.RUN);
        }
        // After the reload the tint flag is false again, and the same stack can be coloured again.
        assertFalse(SpellSlingsClientConfig.CLIENT.disableSchoolBodyTint.get());
        assertTrue(ModItems.SPELL_PISTOL.get().canColor(gun));
    }
}
