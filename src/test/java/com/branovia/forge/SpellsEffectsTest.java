/*
 * Drives the mod's sickness and nullification spells and its per-school effect state through ISS's
 * cast and damage paths, each test on a fresh TestHost server and player. Helpers cast from a
 * scroll, count particles the server level has sent, read the remaining duration of the base
 * effect, and measure the health a single hit actually removes. The tests cover area, spared
 * entities, cooldowns, tooltips, damage scaling, cast cancellation and the pruning of lapsed
 * schools on each pulse. The last test follows the state into ClientEffectStateCache across
 * disconnects, respawns, dimension changes and relogs.
 */
package com.branovia.forge;

import static org.junit.jupiter.api.Assertions.*;

import com.branovia.forge.client.ClientEffectStateCache;
import com.branovia.forge.init.ModAttributes;
import com.branovia.forge.init.ModEffects;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.init.ModSchools;
import com.branovia.forge.init.ModSpells;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.particle.ColoredZapParticleOption;
import com.branovia.forge.util.ArcaneEffectState;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.ShockwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class SpellsEffectsTest {
    /**
     * Namespace of the all-schools nullification key.
     */
    static final String MOD = "irons_epic_spell_slingers";

    /**
     * A zombie-typed mob that names an owner through m_21805_, so the sickness test can check that
     * the caster's own mob is spared.
     */
    static class Pet extends Mob implements OwnableEntity {
        final UUID owner;
        Pet(Level level, UUID owner) { super(EntityType.ZOMBIE, level); this.owner = owner; }
        @Override public UUID m_21805_() { return owner; }
    }

    static SchoolType fire() { return SchoolRegistry.FIRE.get(); }
    static SchoolType ice() { return SchoolRegistry.ICE.get(); }
    static AbstractSpell iss(String name) { return SpellRegistry.getSpell(new ResourceLocation("irons_spellbooks", name)); }

    /** A player's own cast from a scroll, as ISS starts it. */
    static boolean cast(ServerPlayer player, AbstractSpell spell, int level) {
        // The result is attemptInitiateCast's answer: false when the cast is refused, as for a
        // level the caster may not use or a nullified school.
        return spell.attemptInitiateCast(new ItemStack(ItemRegistry.SCROLL.get()), level, player.m_9236_(), player, CastSource.SCROLL, true, "mainhand");
    }

    static long particles(ServerPlayer player, Class<?> type) {
        // sentParticles keeps every particle the level has sent, so counts add up over the whole
        // test unless the list is cleared.
        return player.serverLevel().sentParticles.stream().filter(p -> type.isInstance(p.options())).count();
    }

    static int remaining(LivingEntity entity, boolean sickness) {
        // Returns 0 when the base effect is absent, so a missing effect and one that has run out
        // compare alike.
        MobEffectInstance instance = entity.m_21124_(sickness ? ModEffects.getSicknessEffect() : ModEffects.getNullificationEffect());
        return instance == null ? 0 : instance.m_19557_();
    }

    static float hit(LivingEntity target, float amount, AbstractSpell spell, ServerPlayer caster) {
        // Measures the health actually lost, so sickness and held-gun scaling show in the result
        // rather than the amount passed in.
        float before = target.getHealth();
        DamageSources.applyDamage(target, amount, spell.getDamageSource(caster, caster));
        return before - target.getHealth();
    }

    @Test
    void c1SicknessCastDamagesAndSickensAroundCaster() {
        ServerPlayer p = TestHost.startWithPlayer("SickCaster");
        // Spell power 1.5 scales both the damage and the duration checked below.
        p.getAttribute(ModAttributes.SPELLSLINGER_SPELL_POWER.get()).setBaseValue(1.5);
        // The mobs are offset along x: a at 3 and b at -10 lie inside the 12-block radius, and
        // ally at 2 is later put on the caster's team.
        Mob a = TestHost.mob(p, 3), b = TestHost.mob(p, -10), outside = TestHost.mob(p, 10), ally = TestHost.mob(p, 2);
        // Moved to x+10, z+10, about 14.1 blocks away, which is beyond the 12-block radius.
        outside.m_6034_(p.m_20185_() + 10, p.m_20186_(), p.m_20189_() + 10);
        p.setTeam("red");
        ally.setTeam("red");
        Pet pet = new Pet(p.m_9236_(), p.m_20148_());
        pet.m_6034_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_());
        p.m_9236_().m_7967_(pet);
        AbstractSpell spell = ModSpells.SPELL_SICKNESS_SPELL.get();
        SchoolType slinging = ModSchools.SPELLSLINGING.get();

        // A level 2 cast is refused before anything happens, so nobody is hurt.
        assertFalse(cast(p, spell, 2));
        assertEquals(20f, a.getHealth());
        assertTrue(cast(p, spell, 1));
        for (Mob target : List.of(a, b)) {
            // 20 - 11 = 9 damage, which is the tooltip's 6 times the 1.5 spell power.
            assertEquals(11f, target.getHealth(), 1e-4);
            assertTrue(ArcaneEffectState.hasSickness(target, slinging));
                assertEquals(1.5f, ArcaneEffectState.getSicknessPowerSnapshot(target, slinging));
            // 225 ticks is the tooltip's 7.5 s (150 ticks) times 1.5; the tooltip itself shows the
            // unscaled value.
            assertEquals(225, remaining(target, true));
        }
        // The caster, a teammate, the caster's own pet and the mob outside the radius must all be
        // untouched.
        for (LivingEntity spared : List.of(p, ally, pet, outside)) {
            assertEquals(20f, spared.getHealth());
            assertFalse(ArcaneEffectState.hasSickness(spared, slinging));
        }
        assertEquals(1, particles(p, DustParticleOptions.class));
        assertEquals(4, particles(p, SparkParticleOptions.class));
        // The cooldown is read straight after the cast, so no ticks have passed.
        assertEquals(740, MagicData.getPlayerMagicData(p).getPlayerCooldowns().getCooldownRemaining(spell));
        assertEquals(List.of("6 Damage", "12 Block Radius", "Lasts 7.5s", "10% Spell Resist Reduction"),
                spell.getUniqueInfo(1, p).stream().map(Component::getString).toList());
    }

    @Test
    void c2NullificationCastSilencesAllSchoolsAroundCaster() {
        ServerPlayer p = TestHost.startWithPlayer("NullCaster");
        // a at 2 and b at -5 lie inside the 6-block radius; outside at 8 does not.
        Mob a = TestHost.mob(p, 2), b = TestHost.mob(p, -5), outside = TestHost.mob(p, 8), ally = TestHost.mob(p, 1);
        p.setTeam("blue");
        ally.setTeam("blue");
        AbstractSpell spell = ModSpells.SPELL_NULLIFICATION_SPELL.get();

        assertTrue(cast(p, spell, 1));
        for (Mob target : List.of(a, b)) {
            // A fire check passes because the single all_schools key covers every school.
            assertTrue(ArcaneEffectState.hasNullification(target, fire()));
                assertEquals(List.of(new ResourceLocation(MOD, "all_schools")), ArcaneEffectState.getActiveNullificationKeys(target));
            // 80 ticks is the tooltip's 4 s; spell power is left at its default here.
            assertEquals(80, remaining(target, false));
        }
        for (LivingEntity spared : List.of(p, ally, outside)) assertFalse(ArcaneEffectState.hasNullification(spared, fire()));
        List<ShockwaveParticleOptions> waves = p.serverLevel().sentParticles.stream()
                .filter(s -> s.options() instanceof ShockwaveParticleOptions).map(s -> (ShockwaveParticleOptions) s.options()).toList();
        assertEquals(3, waves.size());
        // The third shockwave's scale equals the 6-block radius.
        assertEquals(6f, waves.get(2).scale);
        assertEquals(380, MagicData.getPlayerMagicData(p).getPlayerCooldowns().getCooldownRemaining(spell));
        assertEquals(List.of("6 Block Radius", "Lasts 4s"), spell.getUniqueInfo(1, p).stream().map(Component::getString).toList());
    }

    @Test
    void c3SpellDamageScaledBySicknessAndSchoolGun() {
        ServerPlayer p = TestHost.startWithPlayer("DamageScaler");
        Mob a = TestHost.mob(p, 2), b = TestHost.mob(p, 5), c = TestHost.mob(p, 6);
        // a is sick for fire at level 1 with power 1.5, and b is sick for ice at level 0 with
        // power 1.
        ArcaneEffectState.applySickness(a, fire(), 200, 1, 1.5f);
        ArcaneEffectState.applySickness(b, ice(), 200, 0, 1f);

        assertTrue(cast(p, iss("firebolt"), 1));
        // Firebolt's 8 damage on a fire-sick target is multiplied by 1.3, giving 10.4.
        assertEquals(8f * 1.3f, 20f - a.getHealth(), 1e-4);
        assertEquals(6f, hit(a, 6f, iss("icicle"), p), 1e-4);
        // Ice damage on b is multiplied by 1.1 (10 becomes 11); mismatched schools, as on the two
        // lines around it, stay unchanged.
        assertEquals(11f, hit(b, 10f, iss("icicle"), p), 1e-4);
        assertEquals(5f, hit(b, 5f, iss("firebolt"), p), 1e-4);

        ItemStack gun = new ItemStack(ModItems.SPELL_PISTOL.get());
        // A fire pistol held in the main hand; the hits below show it adding a flat 6 to fire
        // damage only.
        SpellGunNBT.writeConversionData(gun, "irons_spellbooks:fire", 4f, 3, "PERCENT", 0.15f, 1.5f);
        p.setMainHandItem(gun);
        assertEquals(16f, hit(c, 10f, iss("firebolt"), p), 1e-4);
        assertEquals(3f, hit(c, 3f, iss("icicle"), p), 1e-4);
        a.setHealth(20f);
        // The sickness multiplier applies to the base amount before the gun's flat bonus: 10 × 1.3
        // + 6 = 19.
        assertEquals(10f * 1.3f + 6f, hit(a, 10f, iss("firebolt"), p), 1e-4);
    }

    @Test
    void c4CastCancelledUnderNullificationOfItsSchoolOrAll() {
        ServerPlayer p = TestHost.startWithPlayer("Silenced");
        Mob m = TestHost.mob(p, 3);
        // Only the fire school is nullified on the caster, for 100 ticks.
        ArcaneEffectState.applyNullification(p, fire(), 100);

        assertFalse(cast(p, iss("firebolt"), 1));
        assertEquals(20f, m.getHealth());
        assertTrue(cast(p, iss("icicle"), 1));
        // The ice cast still lands: 20 - 14 = 6 damage.
        assertEquals(14f, m.getHealth());

        // The all-schools entry lasts 40 ticks, which is shorter than the fire entry.
        ArcaneEffectState.applyAllSchoolNullification(p, 40);
        assertFalse(cast(p, ModSpells.SPELL_SICKNESS_SPELL.get(), 1));
        assertFalse(ArcaneEffectState.hasSickness(m, ModSchools.SPELLSLINGING.get()));
        TestHost.tick(p, 41);
        // After 41 ticks the all-schools entry has lapsed but the 100-tick fire entry has not, so
        // only fire stays blocked.
        assertFalse(cast(p, iss("firebolt"), 1));
        assertTrue(cast(p, iss("icicle"), 1));
        assertTrue(cast(p, ModSpells.SPELL_SICKNESS_SPELL.get(), 1));
        assertTrue(ArcaneEffectState.hasSickness(m, ModSchools.SPELLSLINGING.get()));
    }

    @Test
    void c5EffectTicksPruneSchoolsAndKeepOrRemoveBaseEffect() {
        ServerPlayer p = TestHost.startWithPlayer("TickWatcher");
        Mob m = TestHost.mob(p, 3);
        ArcaneEffectState.applySickness(m, fire(), 40, 0, 1f);
        ArcaneEffectState.applySickness(m, ice(), 100, 0, 1f);
        // The base effect takes the longest school duration, here ice's 100.
        assertEquals(100, remaining(m, true));

        TestHost.tick(p, 53); // pulses at 96, 80, 64 (both schools) and 48 (fire lapsed)
        assertEquals(List.of(ice()), ArcaneEffectState.getActiveSicknessSchools(m));
        // 100 - 53 ticks = 47.
        assertEquals(47, remaining(m, true));
        // Four sparks for each of the three two-school pulses and two for the fire-free pulse at
        // 48.
        assertEquals(3 * 4 + 2, particles(p, SparkParticleOptions.class));

        // Cleared so the zap count below covers only the nullification phase.
        p.serverLevel().sentParticles.clear();
        ArcaneEffectState.applyNullification(m, fire(), 15);
        // The base effect is given 100 ticks while the fire entry lasts only 15, so removing the
        // effect is left to the pulse that finds no live entry.
        m.m_7292_(new MobEffectInstance(ModEffects.getNullificationEffect(), 100, 0));
        TestHost.tick(p, 20); // pulses at 100 and 90 while fire lasts
        assertTrue(m.m_21023_(ModEffects.getNullificationEffect()));
        TestHost.tick(p, 1); // pulse at 80: entry lapsed, effect removed
        assertFalse(m.m_21023_(ModEffects.getNullificationEffect()));
        // Eight zaps counted since the clear, covering the pulses while the fire entry lasted.
        assertEquals(8, particles(p, ColoredZapParticleOption.class));
    }

    @Test
    void c6StateReachesClientsThroughTheChannel() {
        ServerPlayer p = TestHost.startWithPlayer("Syncer");
        MinecraftServer server = p.m_20194_();
        Minecraft client = Minecraft.m_91087_();
        Mob m = TestHost.mob(p, 3);
        // The mob is sick for fire for 100 ticks and for ice for 30; the player is nullified for
        // all schools and for ice.
        ArcaneEffectState.applySickness(m, fire(), 100, 0, 1f);
        ArcaneEffectState.applySickness(m, ice(), 30, 0, 1f);
        ArcaneEffectState.applyAllSchoolNullification(p, 400);
        ArcaneEffectState.applyNullification(p, ice(), 400);
        // The cache is checked without any ticking, so each apply call must reach the client right
        // away.
        assertEquals(List.of(fire().getId(), ice().getId()), ClientEffectStateCache.getSicknessSchools(m.m_19879_()));
        assertTrue(ClientEffectStateCache.isNullificationAllSchools(p.m_19879_()));
        assertEquals(List.of(ice().getId()), ClientEffectStateCache.getNullificationSchools(p.m_19879_()));

        // 100 - 36 = 64 is the first pulse after ice's 30 ticks run out.
        TestHost.tick(p, 37); // sickness pulse at 64: ice pruned
        assertEquals(List.of(fire().getId()), ClientEffectStateCache.getSicknessSchools(m.m_19879_()));

        client.disconnect();
        // Disconnecting empties the client cache.
        assertNull(ClientEffectStateCache.get(m.m_19879_()));
        client.login(p.m_36316_());
        server.respawn(p); // respawn resends the player's own state; re-entering the level starts tracking the mob again
        assertTrue(ClientEffectStateCache.isNullificationAllSchools(p.m_19879_()));
        assertEquals(List.of(fire().getId()), ClientEffectStateCache.getSicknessSchools(m.m_19879_()));

        ClientEffectStateCache.clear();
        // A new nether level: the player's own state is resent, but the mob stays in the old level
        // and is no longer tracked.
        server.changeDimension(p, new ServerLevel(server, ResourceKey.m_135785_(ResourceKey.createRegistryKey(
                new ResourceLocation("minecraft", "dimension")), new ResourceLocation("minecraft", "the_nether"))));
        assertTrue(ClientEffectStateCache.isNullificationAllSchools(p.m_19879_()));
        assertNull(ClientEffectStateCache.get(m.m_19879_()));

        client.disconnect();
        server.logout(p);
        client.login(p.m_36316_());
        // Logout saves the state and login loads it again; the client gets the player's state at
        // login and the mob's once it is tracked.
        ServerPlayer back = server.login("Syncer"); // saved state loaded: login sends it, tracking sends the mob's
        assertTrue(ClientEffectStateCache.isNullificationAllSchools(back.m_19879_()));
        assertTrue(back.m_21023_(ModEffects.getNullificationEffect()) && client.f_91074_.m_21023_(ModEffects.getNullificationEffect()), "base effect saved, and mirrored to the client");
        assertEquals(List.of(fire().getId()), ClientEffectStateCache.getSicknessSchools(m.m_19879_()));

        // A client entity sharing the mob's id; removing it from the client level must drop that
        // id's cache entry.
        Mob copy = EntityType.ZOMBIE.create(client.level);
        copy.setId(m.m_19879_());
        client.level.m_7967_(copy);
        client.level.removeEntity(copy);
        assertNull(ClientEffectStateCache.get(m.m_19879_()));
    }
}
