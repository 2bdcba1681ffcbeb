/*
 * Checks the rules of the per-entity arcane effect state: how a reapplied sickness merges with a
 * live entry, when entries lapse and leave the entity's persistent data, how an all-schools
 * nullification matches every school, when a snapshot reaches the client cache, and the clamped
 * level and power scaling tables. Each test starts a player through TestHost and spawns a mob near
 * it. Results are read back through ArcaneEffectState's status lines and queries and through
 * ClientEffectStateCache.
 */
package com.branovia.forge;

import static org.junit.jupiter.api.Assertions.*;

import com.branovia.forge.client.ClientEffectStateCache;
import com.branovia.forge.init.ModEffects;
import com.branovia.forge.util.ArcaneEffectScaling;
import com.branovia.forge.util.ArcaneEffectState;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class ArcaneEffectRulesTest {
    static SchoolType fire() { return SchoolRegistry.FIRE.get(); }
    static SchoolType ice() { return SchoolRegistry.ICE.get(); }

    /**
     * Returns the status line for one school, or null when the school has no live entry; the label
     * must sit between the leading dash and a space, so "Fire" cannot match a longer label.
     */
    static String status(LivingEntity target, String label) {
        return ArcaneEffectState.buildStatusLines(target).stream().map(Component::getString)
                .filter(line -> line.startsWith(" - " + label + " ")).findFirst().orElse(null);
    }

    @Test
    void reapplyKeepsLongerTimeAndOnlyRaisesAmplifierAndPower() {
        ServerPlayer p = TestHost.startWithPlayer("RuleKeeper");
        Mob m = TestHost.mob(p, 3);
        ArcaneEffectState.applySickness(m, fire(), 100, 2, 1.8f);
        TestHost.tick(p, 10);
        // After 10 ticks the first entry has 90 left, and this weaker reapply (60 ticks, amplifier
        // 1, power 1.2) changes none of the three values, so the line reads 90 / 20 = 4.5s.
        ArcaneEffectState.applySickness(m, fire(), 60, 1, 1.2f);
        assertEquals(" - Fire | remaining=4.5s | amplifier=2 | power=1.80", status(m, "Fire"));
        // A stronger reapply raises all three values, and the base mob effect is stretched to the
        // same 200 ticks.
        ArcaneEffectState.applySickness(m, fire(), 200, 3, 1.9f);
        assertEquals(" - Fire | remaining=10.0s | amplifier=3 | power=1.90", status(m, "Fire"));
        assertEquals(200, m.m_21124_(ModEffects.getSicknessEffect()).m_19557_());
        // A power below 1 is reported as 1.00, and a second school gets its own line.
        ArcaneEffectState.applySickness(m, ice(), 40, 0, 0.5f);
        assertEquals(" - Ice | remaining=2.0s | amplifier=0 | power=1.00", status(m, "Ice"));
        TestHost.tick(p, 201); // fire lapsed with its base effect; nothing has read it since
        // After the lapse a weak apply starts fresh instead of keeping the old amplifier 3 and
        // power 1.90.
        ArcaneEffectState.applySickness(m, fire(), 40, 0, 1f);
        assertEquals(" - Fire | remaining=2.0s | amplifier=0 | power=1.00", status(m, "Fire"));
    }

    @Test
    void expiredEntriesArePruned() {
        ServerPlayer p = TestHost.startWithPlayer("RulePruner");
        Mob m = TestHost.mob(p, 3);
        ArcaneEffectState.applySickness(m, fire(), 30, 1, 1f);
        ArcaneEffectState.applyNullification(m, ice(), 5);
        // The 5-tick nullification is gone after 6 ticks, while the 30-tick sickness still has 24
        // left.
        TestHost.tick(p, 6);
        assertFalse(ArcaneEffectState.hasNullification(m, ice()));
        assertTrue(ArcaneEffectState.hasSickness(m, fire()));
        TestHost.tick(p, 25);
        assertFalse(ArcaneEffectState.hasSickness(m, fire()));
        // Once every entry is gone the whole state tag is removed from persistent data rather than
        // left empty.
        assertFalse(m.getPersistentData().m_128441_("irons_epic_spell_slingers_effect_state"));
        assertEquals(List.of("Target: Zombie", "Sickness: (none)", "Nullification: (none)"),
                ArcaneEffectState.buildStatusLines(m).stream().map(Component::getString).toList());
    }

    @Test
    void allSchoolsEntryCoversEverySchool() {
        ServerPlayer p = TestHost.startWithPlayer("RuleAll");
        Mob all = TestHost.mob(p, 3), one = TestHost.mob(p, 4);
        // One all-schools entry answers for a concrete school and for a null school alike.
        ArcaneEffectState.applyAllSchoolNullification(all, 100);
        assertTrue(ArcaneEffectState.hasNullification(all, fire()));
        assertTrue(ArcaneEffectState.hasNullification(all, null));
        // Adding fire keeps the all-schools key as its own first entry; keys come back in the
        // order applied, and the text joins their names with commas.
        ArcaneEffectState.applyNullification(all, fire(), 100);
        assertEquals(List.of(new ResourceLocation("irons_epic_spell_slingers", "all_schools"), fire().getId()),
                ArcaneEffectState.getActiveNullificationKeys(all));
        assertEquals("All Schools, Fire", ArcaneEffectState.buildSchoolListText(all, false).getString());
        // An all-schools entry switches particles to the neutral default instead of a school
        // colour.
        assertEquals(ArcaneEffectState.EffectColorDefaults.NEUTRAL_NULLIFICATION, ArcaneEffectState.getNullificationParticleColor(all));

        // A single-school entry matches neither another school nor null, and its particles take
        // that school's targeting colour.
        ArcaneEffectState.applyNullification(one, fire(), 100);
        assertFalse(ArcaneEffectState.hasNullification(one, ice()));
        assertFalse(ArcaneEffectState.hasNullification(one, null));
        assertEquals(fire().getTargetingColor(), ArcaneEffectState.getNullificationParticleColor(one));
        assertEquals(List.of(fire().getId()), ClientEffectStateCache.getNullificationSchools(one.m_19879_()));
    }

    @Test
    void snapshotSentOnlyWhenStateChanged() {
        ServerPlayer p = TestHost.startWithPlayer("RuleSnapshot");
        Mob m = TestHost.mob(p, 3);
        ArcaneEffectState.applySickness(m, fire(), 100, 0, 1f);
        assertEquals(List.of(fire().getId()), ClientEffectStateCache.getSicknessSchools(m.m_19879_()));
        ClientEffectStateCache.clear();
        // The school set is unchanged, so neither this apply nor the plain sync reaches the
        // emptied cache.
        ArcaneEffectState.applySickness(m, fire(), 300, 1, 1.5f);
        ArcaneEffectState.syncClientState(m);
        assertNull(ClientEffectStateCache.get(m.m_19879_()));
        // Passing true sends the snapshot regardless of change.
        ArcaneEffectState.syncClientState(m, true);
        assertEquals(List.of(fire().getId()), ClientEffectStateCache.getSicknessSchools(m.m_19879_()));
        ClientEffectStateCache.clear();
        // A new school changes the set, so the apply pushes both schools in the order applied.
        ArcaneEffectState.applySickness(m, ice(), 100, 0, 1f);
        assertEquals(List.of(fire().getId(), ice().getId()), ClientEffectStateCache.getSicknessSchools(m.m_19879_()));
        // Clearing drops the client entry and also removes the base sickness effect from the mob.
        ArcaneEffectState.clearAll(m);
        assertNull(ClientEffectStateCache.get(m.m_19879_()));
        assertFalse(m.m_21023_(ModEffects.getSicknessEffect()));
    }

    @Test
    void scalingTablesAndClamps() {
        // Expected values for levels 1 to 4 at scale 1; sicknessPercent takes a zero-based index,
        // hence level - 1.
        int[] sickness = {150, 300, 450, 600}, nullification = {80, 150, 220, 300};
        float[] explosive = {4.5f, 7.5f, 9f, 12f}, stun = {6f, 9f, 12f, 18f}, percent = {0.1f, 0.2f, 0.3f, 0.4f};
        for (int level = 1; level <= 4; level++) {
            assertEquals(sickness[level - 1], ArcaneEffectScaling.sicknessDurationTicks(level, 1f));
            assertEquals(nullification[level - 1], ArcaneEffectScaling.nullificationDurationTicks(level, 1f));
            assertEquals(explosive[level - 1], ArcaneEffectScaling.explosiveRadius(level));
            assertEquals(stun[level - 1], ArcaneEffectScaling.stunRadius(level));
            assertEquals(level - 1, ArcaneEffectScaling.sicknessAmplifier(level));
            assertEquals(percent[level - 1], ArcaneEffectScaling.sicknessPercent(level - 1, 1f), 1e-6);
        }
        // Levels outside 1..4 clamp to the table ends: 0 reads as 1, 9 as 4, and the radii clamp
        // the same way.
        assertEquals(150, ArcaneEffectScaling.sicknessDurationTicks(0, 1f));
        assertEquals(600, ArcaneEffectScaling.sicknessDurationTicks(9, 1f));
        assertEquals(12f, ArcaneEffectScaling.explosiveRadius(5));
        assertEquals(6f, ArcaneEffectScaling.stunRadius(-1));
        // Scale 1.5 on level 2's 300 ticks gives 450; a scale of 0.5 counts as 1, so level 1 stays
        // 150, not 75.
        assertEquals(450, ArcaneEffectScaling.sicknessDurationTicks(2, 1.5f));
        assertEquals(150, ArcaneEffectScaling.sicknessDurationTicks(1, 0.5f));
        // Scales above 2 count as 2: 300 × 3 yields 600, and 0.4 × 2.5 yields 0.4 × 2 = 0.8.
        assertEquals(600, ArcaneEffectScaling.nullificationDurationTicks(4, 3f));
        assertEquals(0.8f, ArcaneEffectScaling.sicknessPercent(3, 2.5f), 1e-6);
        // A negative index clamps to the first entry and 0.2 rises to 1, leaving 0.1.
        assertEquals(0.1f, ArcaneEffectScaling.sicknessPercent(-2, 0.2f), 1e-6);

        ServerPlayer p = TestHost.startWithPlayer("RuleScale");
        Mob m = TestHost.mob(p, 5);
        assertEquals(1f, ArcaneEffectScaling.cappedPowerScale(fire(), null));
        p.getAttribute(AttributeRegistry.FIRE_SPELL_POWER.get()).setBaseValue(2.5);
        p.getAttribute(AttributeRegistry.ICE_SPELL_POWER.get()).setBaseValue(0.4);
        // The school's spell-power attribute sets the scale within the same bounds: fire 2.5 gives
        // 2, ice 0.4 gives 1.
        assertEquals(2f, ArcaneEffectScaling.cappedPowerScale(fire(), p));
        assertEquals(1f, ArcaneEffectScaling.cappedPowerScale(ice(), p));
        // The mob from TestHost.mob(p, 5) lies outside a radius of exactly 5 but inside 5.1.
        assertFalse(ArcaneEffectScaling.isWithinRadius(p, m, 5f));
        assertTrue(ArcaneEffectScaling.isWithinRadius(p, m, 5.1f));
    }
}
