/*
 * Checks the mod's workbench crafts end to end: items go into a TestHost player's inventory, the
 * craft message is sent, and the result is read from the ItemEntity stacks the level gains. The
 * tests cover gun conversion with school or blank runes, arcane ammo from essence or runes, tiered
 * explosive crafts, spell inscribing and imbuing, orb upgrades capped by the server config, and
 * crafts that must consume nothing. Counts are compared by item only, across the main inventory.
 */
package com.branovia.forge;

import static org.junit.jupiter.api.Assertions.*;

import com.branovia.forge.config.SpellSlingsConfig;
import com.branovia.forge.init.ModSpells;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.system.SpellWheelSync;
import com.google.common.collect.ImmutableList;
import com.mrcrayfish.guns.common.container.WorkbenchContainer;
import com.mrcrayfish.guns.crafting.WorkbenchRecipe;
import com.mrcrayfish.guns.network.PacketHandler;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Jobs D1-D5: crafts sent as CGM's craft message with the workbench open, handled by handleCraft and the woven mixin. */
class WorkbenchCraftingTest {
    /**
     * Ends with a colon so it is prefixed directly to item ids and recipe paths.
     */
    static final String MOD = "irons_epic_spell_slingers:";
    /**
     * Drops land at this position's x + 0.5 and y + 1.125, as the conversion test checks.
     */
    static final BlockPos POS = new BlockPos(4, 64, -2);
    /**
     * Bullets craft in batches of 15 from essence or runes; explosives craft in batches of 5 and
     * only through runes.
     */
    static final String[] BULLETS = {"basic_bullet", "advanced_bullet", "shell"}, EXPLOSIVES = {"missile", "grenade", "stun_grenade"};

    static ItemStack stack(String id, int n) {
        // An id without a colon is taken as the mod's, so "arcane_shell" and "cgm:pistol" both
        // resolve.
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id.contains(":") ? id : MOD + id)), n);
    }

    static ItemStack give(ServerPlayer p, ItemStack s) {
        List<ItemStack> items = p.m_150109_().f_35974_;
        // The loop has no upper bound, so the inventory must have an empty slot; the stack placed
        // there is the one returned, so later edits to it change the inventory.
        for (int i = 0; ; i++) if (items.get(i).m_41619_()) { items.set(i, s); return s; }
    }

    static ItemStack give(ServerPlayer p, String id, int n) { return give(p, stack(id, n)); }

    static ItemStack arcane(String ammo, int n) {
        ItemStack s = stack("arcane_" + ammo, n);
        // Arcane stacks need their base ammo name written before any craft will accept them.
        ArcaneBulletNBT.initialize(s, ammo);
        return s;
    }

    static ItemStack scroll(AbstractSpell spell, int level) {
        ItemStack s = stack("irons_spellbooks:scroll", 1);
        // A one-slot container holding the spell at index 0, written onto a plain scroll.
        ISpellContainerMutable c = ISpellContainer.create(1, false, false).mutableCopy();
        c.addSpellAtIndex(spell, level, 0, true);
        ISpellContainer.set(s, c);
        return s;
    }

    static int count(ServerPlayer p, String id) {
        // Compares items only, so tags are ignored: differently inscribed or schooled arcane
        // stacks are counted together.
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == stack(id, 1).m_41720_()).mapToInt(ItemStack::m_41613_).sum();
    }

    /** Opens CGM's workbench at POS, sends CGM's craft message for the recipe, and answers the stacks dropped. */
    static List<ItemStack> craft(ServerPlayer p, String recipe) {
        // The workbench is reopened at POS before every craft; the handler rejects crafts when it
        // is closed or open at another position.
        p.openMenu(new WorkbenchContainer(1, p.m_150109_(), POS));
        return send(p, recipe, POS);
    }

    static List<ItemStack> send(ServerPlayer p, String recipe, BlockPos pos) {
        // Drops are taken as the level entities appended while the message is handled, so the send
        // must finish inside sendToServer.
        List<Entity> entities = p.m_9236_().getEntities();
        int before = entities.size();
        PacketHandler.CHANNEL.sendToServer(new PacketHandler.MessageCraft(new ResourceLocation(MOD + recipe), pos));
        return entities.subList(before, entities.size()).stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem()).toList();
    }

    static ItemStack one(List<ItemStack> drops, String id, int n) {
        // Exactly one dropped stack, of the given item and count.
        assertEquals(1, drops.size(), "one stack dropped");
        assertSame(stack(id, 1).m_41720_(), drops.get(0).m_41720_());
        assertEquals(n, drops.get(0).m_41613_());
        return drops.get(0);
    }

    @Test
    void gunConversion() {
        // Three parallel arrays indexed by gun: the gun, its expected spell slots and its base
        // damage bonus.
        String[] guns = {"pistol", "shotgun", "rifle", "assault_rifle", "machine_pistol", "heavy_rifle", "mini_gun", "bazooka", "grenade_launcher"};
        int[] slots = {3, 2, 2, 7, 6, 1, 25, 1, 1};
        float[] damage = {5, 4, 10, 6, 3.5f, 16, 4, 20, 15};
        ServerPlayer p = TestHost.startWithPlayer("WbConvert");
        for (int i = 0; i < guns.length; i++) {
            give(p, "cgm:" + guns[i], 1);
            give(p, "irons_spellbooks:fire_rune", 1);
            // Captured before the craft so that its last entry afterwards is the dropped gun.
            List<Entity> entities = p.m_9236_().getEntities();
            ItemStack gun = one(craft(p, "gun_conversion_" + guns[i]), "spell_" + guns[i], 1);
            assertEquals("irons_spellbooks:fire", SpellGunNBT.getRawSchoolId(gun));
            assertEquals(slots[i], SpellGunNBT.getMaxSpellSlots(gun), guns[i]);
            assertEquals(damage[i], SpellGunNBT.getBaseDamageBonus(gun), guns[i]);
            assertEquals(0, count(p, "cgm:" + guns[i]) + count(p, "irons_spellbooks:fire_rune"));
            Entity drop = entities.get(entities.size() - 1);
            assertEquals(4.5, drop.m_20185_());
            assertEquals(65.125, drop.m_20186_());
        }
    }

    @Test
    void blankRuneHalvesDamageAndSetsNoSchoolAndSchoolRuneIsPreferred() {
        ServerPlayer p = TestHost.startWithPlayer("WbBlank");
        give(p, "cgm:rifle", 1);
        give(p, "irons_spellbooks:blank_rune", 2);
        // Two blank runes are held but only one is used.
        ItemStack gun = one(craft(p, "gun_conversion_rifle"), "spell_rifle", 1);
        // A blank rune leaves an empty raw school id, for which getSchool answers null.
        assertEquals("", SpellGunNBT.getRawSchoolId(gun));
        assertNull(SpellGunNBT.getSchool(gun));
        // The rifle's base bonus of 10 is halved to 5.
        assertEquals(5.0f, SpellGunNBT.getBaseDamageBonus(gun));
        assertEquals(1, count(p, "irons_spellbooks:blank_rune"));
        give(p, "cgm:rifle", 1);
        give(p, "irons_spellbooks:ice_rune", 1);
        gun = one(craft(p, "gun_conversion_rifle"), "spell_rifle", 1);
        assertEquals("irons_spellbooks:ice", SpellGunNBT.getRawSchoolId(gun));
        // With a school rune held, that rune is used ahead of the blank one and the full 10
        // applies.
        assertEquals(10.0f, SpellGunNBT.getBaseDamageBonus(gun));
        assertEquals(1, count(p, "irons_spellbooks:blank_rune"));
        assertEquals(0, count(p, "irons_spellbooks:ice_rune"));
    }

    @Test
    void failedCraftConsumesNothing() {
        ServerPlayer p = TestHost.startWithPlayer("WbFail");
        give(p, "cgm:shotgun", 1);
        assertTrue(craft(p, "gun_conversion_shotgun").isEmpty(), "no rune");
        give(p, "irons_spellbooks:fire_rune", 1);
        assertTrue(craft(p, "gun_conversion_pistol").isEmpty(), "gun not held");
        assertTrue(craft(p, "gun_conversion_revolver").isEmpty(), "no such recipe");
        // The workbench is open at POS, but the message names the block above it.
        assertTrue(send(p, "gun_conversion_shotgun", new BlockPos(4, 65, -2)).isEmpty(), "workbench open elsewhere");
        p.closeContainer();
        assertTrue(send(p, "gun_conversion_shotgun", POS).isEmpty(), "workbench closed");
        give(p, "cgm:basic_bullet", 14);
        give(p, "irons_spellbooks:arcane_essence", 3);
        // 14 bullets against the 15 the craft needs, so neither the essence path nor the rune path
        // can run.
        assertTrue(craft(p, "arcane_basic_bullet_craft").isEmpty(), "one round short, rune path also short");
        give(p, arcane("missile", 4));
        give(p, scroll(ModSpells.SPELL_SICKNESS_SPELL.get(), 1));
        assertTrue(craft(p, "arcane_missile_imbue").isEmpty(), "four of five missiles");
        assertTrue(craft(p, "arcane_shell_inscribe").isEmpty(), "no shell");
        // Every failure above must leave all held items in place.
        assertEquals(1, count(p, "cgm:shotgun"));
        assertEquals(1, count(p, "irons_spellbooks:fire_rune"));
        assertEquals(14, count(p, "cgm:basic_bullet"));
        assertEquals(3, count(p, "irons_spellbooks:arcane_essence"));
        assertEquals(4, count(p, "arcane_missile"));
        assertEquals(1, count(p, "irons_spellbooks:scroll"));
    }

    @Test
    void arcaneAmmoCrafting() {
        ServerPlayer p = TestHost.startWithPlayer("WbAmmo");
        for (String ammo : BULLETS) {
            give(p, "cgm:" + ammo, 15);
            give(p, "irons_spellbooks:arcane_essence", 3);
            give(p, "irons_spellbooks:fire_rune", 1);
            // 15 bullets and 3 essence give 15 arcane bullets with no school.
            ItemStack out = one(craft(p, "arcane_" + ammo + "_craft"), "arcane_" + ammo, 15);
            assertEquals(ammo, ArcaneBulletNBT.getBaseBulletName(out));
            assertNull(ArcaneBulletNBT.getBulletSchool(out));
            assertEquals(0, count(p, "cgm:" + ammo) + count(p, "irons_spellbooks:arcane_essence"));
            assertEquals(1, count(p, "irons_spellbooks:fire_rune"), "essence craft leaves runes");
            give(p, out);
            // The 15 arcane bullets plus one rune are consumed and come back with that rune's
            // school.
            out = one(craft(p, "arcane_" + ammo + "_rune_craft"), "arcane_" + ammo, 15);
            assertEquals("irons_spellbooks:fire", ArcaneBulletNBT.getBulletSchool(out).getId().toString());
            assertEquals(0, count(p, "arcane_" + ammo) + count(p, "irons_spellbooks:fire_rune"));
        }
        for (String ammo : EXPLOSIVES) {
            give(p, "cgm:" + ammo, 5);
            give(p, "irons_spellbooks:ice_rune", 1);
            ItemStack out = one(craft(p, "arcane_" + ammo + "_rune_craft"), "arcane_" + ammo, 5);
            assertEquals("irons_spellbooks:ice", ArcaneBulletNBT.getBulletSchool(out).getId().toString());
            // A plain rune craft gives level 0.
            assertEquals(0, ArcaneBulletNBT.getBulletLevel(out));
            for (int level = 1; level <= 4; level++) {
                give(p, "cgm:" + ammo, 5);
                // A level-n craft takes n runes, here with no essence held.
                give(p, "irons_spellbooks:ice_rune", level);
                out = one(craft(p, "arcane_" + ammo + "_craft_" + level), "arcane_" + ammo, 5);
                assertEquals(level, ArcaneBulletNBT.getBulletLevel(out));
                assertEquals(ammo, ArcaneBulletNBT.getBaseBulletName(out));
                assertEquals(0, count(p, "cgm:" + ammo) + count(p, "irons_spellbooks:ice_rune"));
            }
        }
        give(p, "cgm:shell", 15);
        give(p, "irons_spellbooks:fire_rune", 3);
        // No essence is held, so the plain shell craft takes the three runes and sets their
        // school.
        ItemStack out = one(craft(p, "arcane_shell_craft"), "arcane_shell", 15);
        assertEquals("irons_spellbooks:fire", ArcaneBulletNBT.getBulletSchool(out).getId().toString(), "no essence: runes instead");
        assertEquals(0, count(p, "irons_spellbooks:fire_rune"));

        String tiered = "arcane_shell_craft_2";
        // Added at runtime with no ingredients; its _2 suffix alone makes the craft tiered.
        p.m_20194_().m_129894_().add(new WorkbenchRecipe(new ResourceLocation(MOD + tiered), stack("arcane_shell", 1), ImmutableList.of()));
        give(p, "cgm:shell", 15);
        give(p, "irons_spellbooks:arcane_essence", 3);
        give(p, "irons_spellbooks:fire_rune", 2);
        out = one(craft(p, tiered), "arcane_shell", 15);
        // Two runes are taken for level 2 while all three essence stay.
        assertEquals(2, ArcaneBulletNBT.getBulletLevel(out), "a tiered craft takes runes even with essence held");
        assertEquals("irons_spellbooks:fire", ArcaneBulletNBT.getBulletSchool(out).getId().toString());
        assertEquals(3, count(p, "irons_spellbooks:arcane_essence"));
        assertEquals(0, count(p, "irons_spellbooks:fire_rune"));
    }

    @Test
    void countsComeFromRecipeJsonWithFallbackWhenMissing() {
        ServerPlayer p = TestHost.startWithPlayer("WbCounts");
        // The returned reference is the inventory's own stack, so setting its count to 15 later
        // changes the held shells in place.
        ItemStack shells = give(p, arcane("shell", 20));
        give(p, "irons_spellbooks:fire_rune", 5);
        one(craft(p, "arcane_shell_rune_craft"), "arcane_shell", 15);
        assertEquals(5, count(p, "arcane_shell"));
        // 20 - 15 leaves 5 shells, and 5 - 1 leaves 4 runes.
        assertEquals(4, count(p, "irons_spellbooks:fire_rune"), "the JSON asks one rune");
        String id = "more/arcane_shell_rune_craft";
        // This recipe id has no ingredient JSON, so the fallback counts of 15 shells, 3 runes and
        // 15 output apply: 15 becomes 0 shells and 4 becomes 1 rune.
        p.m_20194_().m_129894_().add(new WorkbenchRecipe(new ResourceLocation(MOD + id), stack("arcane_shell", 1), ImmutableList.of()));
        shells.m_41764_(15);
        one(craft(p, id), "arcane_shell", 15);
        assertEquals(0, count(p, "arcane_shell"));
        assertEquals(1, count(p, "irons_spellbooks:fire_rune"), "no JSON: [15, 3, 15]");
    }

    @Test
    void explosiveAmmoOnlyThroughRunes() {
        ServerPlayer p = TestHost.startWithPlayer("WbExplosive");
        give(p, "cgm:missile", 5);
        give(p, "irons_spellbooks:arcane_essence", 64);
        give(p, "irons_spellbooks:fire_rune", 3);
        // Level 4 needs four runes, and essence is never used for explosives.
        assertTrue(craft(p, "arcane_missile_craft_4").isEmpty(), "three runes for level 4");
        // Replaces every fire rune with the empty stack, leaving only missiles and essence.
        p.m_150109_().f_35974_.replaceAll(s -> s.m_41720_() == stack("irons_spellbooks:fire_rune", 1).m_41720_() ? ItemStack.f_41583_ : s);
        assertTrue(craft(p, "arcane_missile_rune_craft").isEmpty());
        assertTrue(craft(p, "arcane_missile_craft_1").isEmpty());
        assertEquals(5, count(p, "cgm:missile"));
        assertEquals(64, count(p, "irons_spellbooks:arcane_essence"));
    }

    @Test
    void inscribe() {
        ServerPlayer p = TestHost.startWithPlayer("WbInscribe");
        AbstractSpell firebolt = SpellRegistry.FIREBOLT.get();
        for (String ammo : new String[] {"basic_bullet", "advanced_bullet", "shell", "missile", "grenade", "stun_grenade"}) {
            ItemStack bullets = give(p, arcane(ammo, 3));
            ArcaneBulletNBT.setBulletSchool(bullets, firebolt.getSchoolType());
            give(p, scroll(firebolt, 2));
            // One bullet of three is inscribed; the scroll is used up and the bullet keeps its
            // school.
            ItemStack out = one(craft(p, "arcane_" + ammo + "_inscribe"), "arcane_" + ammo, 1);
            List<SpellData> spells = ArcaneBulletNBT.getOrderedSpells(out);
            assertEquals(1, spells.size());
            assertSame(firebolt, spells.get(0).getSpell());
            assertEquals(2, spells.get(0).getLevel());
            assertSame(firebolt.getSchoolType(), ArcaneBulletNBT.getBulletSchool(out));
            assertEquals(2, count(p, "arcane_" + ammo));
            assertEquals(0, count(p, "irons_spellbooks:scroll"));
        }
        // A held spell gun with a loaded spell wheel is no scroll: the craft uses the scroll and the gun stays.
        p = TestHost.startWithPlayer("WbInscribeHeldGun");
        // The held rifle carries a loaded icicle wheel; the craft must still take the firebolt
        // scroll and leave the gun.
        SpellWheelSync.syncLoadedSpells(give(p, "spell_rifle", 1), List.of(new SpellData(SpellRegistry.ICICLE.get(), 1, false)));
        give(p, arcane("basic_bullet", 1));
        give(p, scroll(firebolt, 1));
        assertSame(firebolt, ArcaneBulletNBT.getOrderedSpells(one(craft(p, "arcane_basic_bullet_inscribe"), "arcane_basic_bullet", 1)).get(0).getSpell());
        assertEquals(1, count(p, "spell_rifle"));
        assertEquals(0, count(p, "irons_spellbooks:scroll"));
    }

    @Test
    void inscribedAmmoStackedByTheInventoryCyclesItsSpells() {
        ServerPlayer p = TestHost.startWithPlayer("WbCycle");
        ItemStack two = arcane("basic_bullet", 1);
        ArcaneBulletNBT.setOrderedSpells(two, List.of(new SpellData(SpellRegistry.FIREBOLT.get(), 1, false), new SpellData(SpellRegistry.ICICLE.get(), 1, false)));
        // m_41777_ adds a copy first, so two separate stacks reach the inventory and are merged
        // into slot 0.
        p.m_150109_().add(two.m_41777_());
        p.m_150109_().add(two);
        ItemStack four = p.m_150109_().f_35974_.get(0);
        assertEquals(4, four.m_41613_());
        List<String> lines = four.getTooltipLines(p, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        assertEquals(List.of("  3. Firebolt Lv1", "  4. Icicle Lv1"), lines.subList(lines.size() - 2, lines.size()), "[FB, IC] cycled to [FB, IC, FB, IC]");
    }

    @Test
    void sicknessAndNullificationInscribedOnlyOnExplosives() {
        ServerPlayer p = TestHost.startWithPlayer("WbRestricted");
        give(p, arcane("basic_bullet", 1));
        give(p, scroll(ModSpells.SPELL_SICKNESS_SPELL.get(), 1));
        assertTrue(craft(p, "arcane_basic_bullet_inscribe").isEmpty());
        // The sickness scroll went to slot 1 after the bullet, so it is swapped in place for a
        // nullification scroll.
        p.m_150109_().f_35974_.set(1, scroll(ModSpells.SPELL_NULLIFICATION_SPELL.get(), 1));
        assertTrue(craft(p, "arcane_basic_bullet_inscribe").isEmpty());
        // Both refused inscriptions leave the bullet unchanged.
        assertEquals(1, count(p, "arcane_basic_bullet"));
        give(p, arcane("grenade", 1));
        ItemStack out = one(craft(p, "arcane_grenade_inscribe"), "arcane_grenade", 1);
        assertSame(ModSpells.SPELL_NULLIFICATION_SPELL.get(), ArcaneBulletNBT.getOrderedSpells(out).get(0).getSpell());
        assertEquals(0, count(p, "irons_spellbooks:scroll"));
    }

    @Test
    void imbueExplosives() {
        ServerPlayer p = TestHost.startWithPlayer("WbImbue");
        for (String ammo : EXPLOSIVES) {
            boolean stun = ammo.equals("stun_grenade");
            give(p, arcane(ammo, 5));
            // The wrong scroll first: stun grenades are imbued with nullification, the other
            // explosives with sickness.
            give(p, scroll((stun ? ModSpells.SPELL_SICKNESS_SPELL : ModSpells.SPELL_NULLIFICATION_SPELL).get(), 1));
            assertTrue(craft(p, "arcane_" + ammo + "_imbue").isEmpty(), "wrong scroll for " + ammo);
            AbstractSpell spell = (stun ? ModSpells.SPELL_NULLIFICATION_SPELL : ModSpells.SPELL_SICKNESS_SPELL).get();
            give(p, scroll(spell, 3));
            ItemStack out = one(craft(p, "arcane_" + ammo + "_imbue"), "arcane_" + ammo, 5);
            assertEquals(3, ArcaneBulletNBT.getBulletLevel(out));
            List<SpellData> spells = ArcaneBulletNBT.getOrderedSpells(out);
            // All five rounds are imbued together: one spell entry per round, each at the scroll's
            // level 3.
            assertEquals(5, spells.size());
            assertTrue(spells.stream().allMatch(s -> s.getSpell() == spell && s.getLevel() == 3));
            assertEquals(0, count(p, "arcane_" + ammo));
            assertEquals(1, count(p, "irons_spellbooks:scroll"), "the wrong scroll stays");
            // The inventory is emptied so the next ammo type starts clean.
            p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        }
    }

    @Test
    void orbUpgradeCappedByServerConfig() {
        ServerPlayer p = TestHost.startWithPlayer("WbOrb");
        give(p, "cgm:pistol", 1);
        give(p, "irons_spellbooks:fire_rune", 1);
        // The converted pistol is put back into the inventory so it can be upgraded.
        ItemStack gun = give(p, craft(p, "gun_conversion_pistol").get(0));
        give(p, "irons_spellbooks:ice_upgrade_orb", 1);
        // An orb must match the gun's school.
        assertTrue(craft(p, "gun_upgrades/gun_upgrade").isEmpty(), "ice orb on a fire gun");
        give(p, "irons_spellbooks:fire_upgrade_orb", 3);
        // Read from the live server config, so the expected values follow whatever that config
        // holds.
        float inc = SpellSlingsConfig.SERVER.upgradeOrbIncrement.get().floatValue(), cap = SpellSlingsConfig.SERVER.maxSpellPowerBonus.get().floatValue();
        ItemStack up = one(craft(p, "gun_upgrades/gun_upgrade"), "spell_pistol", 1);
        // A converted pistol starts at 0.15, and one orb adds the increment; one of the three orbs
        // is used.
        assertEquals(0.15f + inc, SpellGunNBT.getSpellPowerBonus(up), 1e-6);
        assertEquals("irons_spellbooks:fire", SpellGunNBT.getRawSchoolId(up));
        assertEquals(2, count(p, "irons_spellbooks:fire_upgrade_orb"));
        assertEquals(0, count(p, "spell_pistol"));
        gun = give(p, up);
        // Set half an increment below the cap, so the next upgrade would pass it and is clamped to
        // the cap.
        SpellGunNBT.setSpellPowerBonus(gun, cap - inc / 2);
        assertEquals(cap, SpellGunNBT.getSpellPowerBonus(one(craft(p, "gun_upgrades/gun_upgrade"), "spell_pistol", 1)), 1e-6);
        gun = give(p, stack("spell_pistol", 1));
        SpellGunNBT.writeConversionData(gun, "irons_spellbooks:fire", 5f, 3);
        SpellGunNBT.setSpellPowerBonus(gun, cap);
        // A gun already at the cap is refused, and no orb is taken.
        assertTrue(craft(p, "gun_upgrades/gun_upgrade").isEmpty(), "at the cap");
        assertEquals(1, count(p, "irons_spellbooks:fire_upgrade_orb"));
        assertEquals(1, count(p, "irons_spellbooks:ice_upgrade_orb"));
    }
}
