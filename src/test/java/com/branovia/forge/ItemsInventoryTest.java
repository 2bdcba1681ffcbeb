/*
 * Checks the items' player-facing behaviour in a live game started by TestHost. For spell guns it
 * covers names, CGM stat overrides, spell power bonuses and body tint. For arcane ammo it covers
 * names, tooltips, stack limits and glint. It also checks inventory clicks and drags that split
 * and merge inscribed spells between stacks, and that every registry entry in the mod's namespace
 * has a translation. Small helpers build ammo and guns through ArcaneBulletNBT and SpellGunNBT and
 * read back spell paths and tooltip text, so each assertion compares plain strings and numbers.
 */
package com.branovia.forge;

import static org.junit.jupiter.api.Assertions.*;

import com.branovia.forge.config.SpellSlingsClientConfig;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.branovia.forge.nbt.SpellGunNBT;
import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.item.GunItem;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.util.Utils;
import java.util.Arrays;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;

class ItemsInventoryTest {
    private static final String MOD = "irons_epic_spell_slingers";
    /**
     * Java runs these static initialisers top to bottom, so this line has to stay above the spell
     * constants on the next line.
     */
    private static final java.nio.file.Path LOADED = TestHost.RUN; // loads the mod before the spells below are read
    /**
     * Three distinct spells whose registry paths, firebolt, icicle and fire_breath, appear in the
     * assertions below.
     */
    private static final AbstractSpell A = SpellRegistry.FIREBOLT.get(), B = SpellRegistry.ICICLE.get(), C = SpellRegistry.FIRE_BREATH.get();

    private static ItemStack arcane(Item item, String school, AbstractSpell... spells) {
        ItemStack stack = new ItemStack(item);
        // Every stack made here is tagged basic_bullet whatever its item, then gets its spells in
        // order at level 2 and, if given, the school.
        ArcaneBulletNBT.initialize(stack, "basic_bullet");
        if (spells.length > 0) ArcaneBulletNBT.setOrderedSpells(stack, Arrays.stream(spells).map(s -> new SpellData(s, 2, false)).toList());
        if (school != null) ArcaneBulletNBT.setBulletSchool(stack, SchoolRegistry.getSchool(new ResourceLocation(school)));
        return stack;
    }

    private static List<String> spells(ItemStack stack) {
        // Spell paths without namespace, in stored order, so lists compare as plain strings.
        return ArcaneBulletNBT.getOrderedSpells(stack).stream().map(sd -> sd.getSpell().getSpellResource().m_135815_()).toList();
    }

    private static List<String> tooltip(ServerPlayer player, ItemStack stack) {
        return stack.getTooltipLines(player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    private static ItemStack gun(Item item, String school, int slots) {
        ItemStack stack = new ItemStack(item);
        // The float 2.0F is the same for every gun built here; slots becomes the gun's MaxAmmo, as
        // the pistol with 6 shows below.
        SpellGunNBT.writeConversionData(stack, school, 2.0F, slots);
        return stack;
    }

    @Test
    void spellGunNamesStatsPowerAndTint() {
        ServerPlayer player = TestHost.startWithPlayer("GunHolder");
        ItemStack fire = gun(ModItems.SPELL_PISTOL.get(), "irons_spellbooks:fire", 6);
        assertEquals("Fire-Infused Pistol", fire.m_41786_().getString());
        // A school without a namespace, plain ice, still names the gun.
        assertEquals("Ice-Infused Heavy Rifle", gun(ModItems.SPELL_HEAVY_RIFLE.get(), "ice", 3).m_41786_().getString());
        assertEquals("Blood-Infused Rifle", gun(ModItems.SPELL_RIFLE.get(), "irons_spellbooks:blood", 3).m_41786_().getString());
        assertEquals("Spell Mini Gun", new ItemStack(ModItems.SPELL_MINI_GUN.get()).m_41786_().getString());

        // The converted pistol's CGM stats use the arcane basic bullet as projectile and a MaxAmmo
        // equal to its 6 slots, where the stock pistol has 12.
        Gun stats = ModItems.SPELL_PISTOL.get().getModifiedGun(fire);
        assertEquals(new ResourceLocation(MOD, "arcane_basic_bullet"), stats.getProjectile().getItem());
        assertEquals(6, stats.getGeneral().getMaxAmmo());
        assertEquals(5.0F, stats.getProjectile().getDamage());
        Gun original = ((GunItem) ForgeRegistries.ITEMS.getValue(new ResourceLocation("cgm", "pistol"))).getGun();
        assertEquals(new ResourceLocation("cgm", "basic_bullet"), original.getProjectile().getItem());
        assertEquals(12, original.getGeneral().getMaxAmmo());
        // A shotgun with no conversion data keeps its stock MaxAmmo of 8 but already fires arcane
        // shells; the bazooka keeps CGM's own missile.
        Gun shotgun = ModItems.SPELL_SHOTGUN.get().getModifiedGun(new ItemStack(ModItems.SPELL_SHOTGUN.get()));
        assertEquals(new ResourceLocation(MOD, "arcane_shell"), shotgun.getProjectile().getItem());
        assertEquals(8, shotgun.getGeneral().getMaxAmmo(), "no slots: the original MaxAmmo");
        assertEquals(new ResourceLocation("cgm", "missile"), ModItems.SPELL_BAZOOKA.get().getGun().getProjectile().getItem());

        Attribute firePower = AttributeRegistry.FIRE_SPELL_POWER.get(), power = AttributeRegistry.SPELL_POWER.get();
        // A fire gun in the selected slot raises only fire spell power, to 1.15, and the bonus
        // goes once another index is selected.
        player.m_150109_().setItem(0, fire);
        assertEquals(1.15, player.m_21133_(firePower), 1e-6);
        assertEquals(1.0, player.m_21133_(power), 1e-6);
        player.m_150109_().selected = 1;
        assertEquals(1.0, player.m_21133_(firePower), 1e-6, "off the main hand: no bonus");
        // The schoolless rifle now in the selected slot raises generic spell power instead.
        player.m_150109_().setItem(1, gun(ModItems.SPELL_RIFLE.get(), "", 3));
        assertEquals(1.15, player.m_21133_(power), 1e-6, "no school: generic spell power");

        assertTrue(ModItems.SPELL_PISTOL.get().canColor(fire));
        // The expected tint is the fire school's targeting colour packed into one RGB int.
        int fireRgb = Utils.packRGB(SchoolRegistry.getSchool(new ResourceLocation("irons_spellbooks:fire")).getTargetingColor());
        assertEquals(fireRgb, ModItems.SPELL_PISTOL.get().getColor(fire));
        ItemStack plain = new ItemStack(ModItems.SPELL_PISTOL.get());
        // Setting a colour on a pistol with no school is undone: the tag is removed and canColor
        // turns false.
        ModItems.SPELL_PISTOL.get().setColor(plain, 0x123456);
        assertFalse(ModItems.SPELL_PISTOL.get().canColor(plain), "no school: the Color tag is removed");
        assertFalse(plain.m_41783_().m_128441_("Color"));
        // With body tint turned off, reconverting to ice leaves the stored fire colour in place;
        // the flag is shared client config, so finally resets it for the other tests.
        SpellSlingsClientConfig.CLIENT.disableSchoolBodyTint.set(true);
        try {
            SpellGunNBT.writeConversionData(fire, "irons_spellbooks:ice", 2.0F, 6);
            assertTrue(ModItems.SPELL_PISTOL.get().canColor(fire), "tint off: the earlier Color tag still tints");
            assertEquals(fireRgb, ModItems.SPELL_PISTOL.get().getColor(fire));
        } finally {
            SpellSlingsClientConfig.CLIENT.disableSchoolBodyTint.set(false);
        }
        assertFalse(fire.hasFoil());
    }

    @Test
    void arcaneAmmoNamesTooltipsStackSizeAndGlint() {
        ServerPlayer player = TestHost.startWithPlayer("AmmoReader");
        // A shell holding two spells gets a magazine title, a school line, the shot count and one
        // numbered line per spell at level 2, along with a stack limit of 15 and glint.
        ItemStack mag = arcane(ModItems.ARCANE_SHELL.get(), "irons_spellbooks:fire", A, B);
        assertEquals(List.of("Arcane Shell [Magazine]", "School: Fire", "Spells (2 shots):", "  1. Firebolt Lv2", "  2. Icicle Lv2"), tooltip(player, mag));
        assertEquals(15, mag.getMaxStackSize());
        assertTrue(mag.hasFoil());
        // Forty plain bullets show only the name, keep the normal 64 limit and have no glint.
        ItemStack plain = new ItemStack(ModItems.ARCANE_BASIC_BULLET.get(), 40);
        assertEquals(List.of("Arcane Basic Bullet"), tooltip(player, plain));
        assertEquals(64, plain.getMaxStackSize());
        assertFalse(plain.hasFoil());
        assertEquals(List.of("Arcane Missile", "School: Ice", "No spell inscribed"), tooltip(player, arcane(ModItems.ARCANE_MISSILE.get(), "irons_spellbooks:ice")));

        // A grenade with one spell shows it on an Inscribed line instead of a numbered list.
        ItemStack grenade = arcane(ModItems.ARCANE_GRENADE.get(), "irons_spellbooks:ice", B);
        assertEquals(List.of("Arcane Grenade", "School: Ice", "Inscribed: Icicle Lv2"), tooltip(player, grenade));
        assertTrue(grenade.hasFoil());
        // With a level but no spell a grenade shows its default payload at that level, Spell
        // Sickness Lv3, and the levelled grenade does not glint; the stun grenade shows Spell
        // Nullification.
        ItemStack levelled = arcane(ModItems.ARCANE_GRENADE.get(), null);
        ArcaneBulletNBT.setBulletLevel(levelled, 3);
        assertEquals(List.of("Arcane Grenade", "Inscribed: Spell Sickness Lv3"), tooltip(player, levelled));
        assertFalse(levelled.hasFoil());
        ItemStack stun = arcane(ModItems.ARCANE_STUN_GRENADE.get(), null);
        ArcaneBulletNBT.setBulletLevel(stun, 2);
        assertEquals(List.of("Arcane Stun Grenade", "Inscribed: Spell Nullification Lv2"), tooltip(player, stun));
        ItemStack schoolStun = arcane(ModItems.ARCANE_STUN_GRENADE.get(), "irons_spellbooks:fire", C);
        assertEquals(List.of("Arcane Stun Grenade", "School: Fire", "Inscribed: Fire Breath Lv2"), tooltip(player, schoolStun));
        assertTrue(schoolStun.hasFoil());
        // Across these cases only stacks with a stored spell glint, and a stack with no NBT shows
        // just its name.
        assertEquals(List.of("Arcane Stun Grenade"), tooltip(player, new ItemStack(ModItems.ARCANE_STUN_GRENADE.get())));
        assertFalse(new ItemStack(ModItems.ARCANE_GRENADE.get()).hasFoil());
    }

    @Test
    void magazineOfSevenSpellsListsFiveAndMore() {
        ServerPlayer player = TestHost.startWithPlayer("LongMagazine");
        // Seven spells: the tooltip lists the first five and sums the rest as +2 more, since 7 - 5
        // = 2.
        List<String> lines = tooltip(player, arcane(ModItems.ARCANE_BASIC_BULLET.get(), null, A, B, C, A, B, C, A));
        assertEquals(List.of("Arcane Basic Bullet [Magazine]", "Spells (7 shots):", "  1. Firebolt Lv2", "  2. Icicle Lv2",
                "  3. Fire Breath Lv2", "  4. Firebolt Lv2", "  5. Icicle Lv2", "  ... +2 more"), lines);
    }

    @Test
    void inventoryClicksSplitAndMergeSpells() {
        ServerPlayer player = TestHost.startWithPlayer("Clicker");
        AbstractContainerMenu menu = player.inventoryMenu;
        player.m_150109_().setItem(3, arcane(ModItems.ARCANE_BASIC_BULLET.get(), "irons_spellbooks:fire", A, B, C));
        // Right-clicking a three-spell stack takes its last spell: the slot keeps firebolt and
        // icicle at count 2, and the cursor gets fire breath with the fire school copied.
        menu.clicked(3, 1, ClickType.PICKUP, player);
        assertEquals(List.of("firebolt", "icicle"), spells(menu.m_38853_(3).m_7993_()));
        assertEquals(2, menu.m_38853_(3).m_7993_().m_41613_());
        assertEquals(List.of("fire_breath"), spells(menu.m_142621_()));
        assertEquals("irons_spellbooks:fire", ArcaneBulletNBT.getBulletSchool(menu.m_142621_()).getId().toString());
        // Left-clicking back appends the cursor's spell to the end and empties the cursor.
        menu.clicked(3, 0, ClickType.PICKUP, player);
        assertEquals(List.of("firebolt", "icicle", "fire_breath"), spells(menu.m_38853_(3).m_7993_()));
        assertTrue(menu.m_142621_().m_41619_());

        // Plain stacks go through to the menu's own pick-up and place.
        player.m_150109_().setItem(5, new ItemStack(ModItems.ARCANE_ADVANCED_BULLET.get(), 10));
        // Ten plain advanced bullets take the menu's normal path: right-click lifts half, 5, and
        // left-click on slot 6 places all of them.
        menu.clicked(5, 1, ClickType.PICKUP, player);
        assertEquals(5, menu.m_142621_().m_41613_());
        menu.clicked(6, 0, ClickType.PICKUP, player);
        assertEquals(5, menu.m_38853_(6).m_7993_().m_41613_());
        assertTrue(menu.m_142621_().m_41619_());
        menu.clicked(7, 0, ClickType.PICKUP, player);
        assertTrue(menu.m_38853_(7).m_7993_().m_41619_(), "empty cursor on an empty slot: nothing");
    }

    @Test
    void clickRulesSplitMergeAndDrag() {
        ServerPlayer player = TestHost.startWithPlayer("RuleClicker");
        AbstractContainerMenu menu = player.inventoryMenu;
        player.m_150109_().setItem(0, arcane(ModItems.ARCANE_BASIC_BULLET.get(), null, A));
        // A one-spell round has nothing to keep, so right-click moves the whole round to the
        // cursor.
        menu.clicked(0, 1, ClickType.PICKUP, player);
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_(), "a one-spell round leaves its slot");
        assertEquals(List.of("firebolt"), spells(menu.m_142621_()));
        menu.m_142503_(ItemStack.f_41583_);
        ItemStack unknown = new ItemStack(ModItems.ARCANE_BASIC_BULLET.get(), 2);
        ArcaneBulletNBT.initialize(unknown, "basic_bullet");
        // The inscribed id names nothing in the spell registry, so the stack counts as having no
        // usable spell and the click is left to the menu.
        ArcaneBulletNBT.setUniformSpell(unknown, new ResourceLocation("irons_spellbooks", "removed_spell"), 1);
        player.m_150109_().setItem(2, unknown);
        menu.clicked(2, 1, ClickType.PICKUP, player);
        assertEquals(1, menu.m_38853_(2).m_7993_().m_41613_(), "no registered spell left: the menu's own half pick-up");
        assertEquals(1, menu.m_142621_().m_41613_());
        menu.m_142503_(ItemStack.f_41583_);

        AbstractSpell[] ten = new AbstractSpell[10], eight = new AbstractSpell[8];
        Arrays.fill(ten, A);
        Arrays.fill(eight, B);
        eight[7] = C;
        // Merge case: ten firebolt bullets in slot 1, and a cursor shell holding seven icicles
        // then fire breath.
        player.m_150109_().setItem(1, arcane(ModItems.ARCANE_BASIC_BULLET.get(), "irons_spellbooks:fire", ten));
        menu.m_142503_(arcane(ModItems.ARCANE_SHELL.get(), "irons_spellbooks:ice", eight));
        // Left-click merges up to the limit of 15, so five cursor spells move. Slot 1 ends with
        // firebolt at index 9 and icicle at 10 and keeps its basic bullet item. The shell keeps
        // its last three spells, 8 - 5 = 3, with its own item and ice school.
        menu.clicked(1, 0, ClickType.PICKUP, player);
        ItemStack merged = menu.m_38853_(1).m_7993_();
        assertEquals(15, merged.m_41613_());
        assertEquals(List.of("firebolt", "icicle"), spells(merged).subList(9, 11));
        assertEquals(ModItems.ARCANE_BASIC_BULLET.get(), merged.m_41720_());
        assertEquals(List.of("icicle", "icicle", "fire_breath"), spells(menu.m_142621_()));
        assertEquals(ModItems.ARCANE_SHELL.get(), menu.m_142621_().m_41720_());
        assertEquals("irons_spellbooks:ice", ArcaneBulletNBT.getBulletSchool(menu.m_142621_()).getId().toString());

        menu.m_142503_(arcane(ModItems.ARCANE_BASIC_BULLET.get(), "irons_spellbooks:fire", A, B, C, A));
        ItemStack occupant = new ItemStack(ModItems.ARCANE_MISSILE.get(), 3);
        player.m_150109_().setItem(11, occupant);
        // QUICK_CRAFT with button 0 on -999 starts a left drag, button 1 adds each slot, and
        // button 2 on -999 ends it; slot 10 is listed twice and slot 11 already holds missiles.
        menu.clicked(-999, 0, ClickType.QUICK_CRAFT, player);
        for (int slot : new int[] {10, 11, 12, 10}) menu.clicked(slot, 1, ClickType.QUICK_CRAFT, player);
        menu.clicked(-999, 2, ClickType.QUICK_CRAFT, player);
        // Each accepted slot gets one spell taken from the end: slot 10 the last firebolt and slot
        // 12 the fire breath before it. The repeated slot 10 gets nothing more and the missiles
        // stay as they were, so firebolt and icicle remain on the cursor.
        assertEquals(List.of("firebolt"), spells(menu.m_38853_(10).m_7993_()));
        assertEquals(1, menu.m_38853_(10).m_7993_().m_41613_());
        assertSame(occupant, menu.m_38853_(11).m_7993_());
        assertEquals(3, occupant.m_41613_());
        assertEquals(List.of("fire_breath"), spells(menu.m_38853_(12).m_7993_()));
        assertEquals(List.of("firebolt", "icicle"), spells(menu.m_142621_()));

        menu.m_142503_(ItemStack.f_41583_);
        menu.clicked(-999, 0, ClickType.QUICK_CRAFT, player);
        menu.clicked(13, 1, ClickType.QUICK_CRAFT, player);
        menu.clicked(-999, 2, ClickType.QUICK_CRAFT, player);
        assertTrue(menu.m_38853_(13).m_7993_().m_41619_(), "an empty cursor drags nothing");

        // A bare menu built in an instance initializer, mapped to player slots 20 and 21: its
        // first slot refuses every stack and its second accepts normally.
        AbstractContainerMenu withOutput = new AbstractContainerMenu(5) {{
            addSlot(new Slot(player.m_150109_(), 20, 0, 0) { @Override public boolean m_5857_(ItemStack stack) { return false; } });
            addSlot(new Slot(player.m_150109_(), 21, 18, 0));
        }};
        // Dragging a two-spell round over both slots skips the refusing one, so only the icicle
        // goes to slot 1.
        withOutput.m_142503_(arcane(ModItems.ARCANE_BASIC_BULLET.get(), null, A, B));
        withOutput.clicked(-999, 0, ClickType.QUICK_CRAFT, player);
        for (int slot : new int[] {0, 1}) withOutput.clicked(slot, 1, ClickType.QUICK_CRAFT, player);
        withOutput.clicked(-999, 2, ClickType.QUICK_CRAFT, player);
        assertTrue(withOutput.m_38853_(0).m_7993_().m_41619_(), "a slot that refuses items takes no spell");
        assertEquals(List.of("icicle"), spells(withOutput.m_38853_(1).m_7993_()));
        assertEquals(List.of("firebolt"), spells(withOutput.m_142621_()));
    }

    @Test
    void langFileTranslatesEveryKeyTheModNames() {
        TestHost.startWithPlayer("Reader");
        // Covers items, entity types, mob effects, attributes, spell schools and spells, and only
        // ids in this mod's namespace are checked.
        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.ITEMS, ForgeRegistries.ENTITY_TYPES, ForgeRegistries.MOB_EFFECTS,
                ForgeRegistries.ATTRIBUTES, SchoolRegistry.REGISTRY.get(), net.minecraftforge.registries.ForgeRegistry.<AbstractSpell>of(SpellRegistry.SPELL_REGISTRY_NAME))) {
            for (ResourceLocation id : registry.getKeys()) {
                if (!id.m_135827_().equals(MOD)) continue;
                Object entry = registry.getValue(id);
                // Each entry's display component is built the way its type names itself, and
                // anything not matched earlier is treated as a spell.
                Component name = entry instanceof Item item ? Component.m_237115_(item.m_5524_())
                        : entry instanceof net.minecraft.world.entity.EntityType<?> type ? Component.m_237115_(type.getDescriptionId())
                        : entry instanceof net.minecraft.world.effect.MobEffect effect ? effect.m_19482_()
                        : entry instanceof Attribute attribute ? Component.m_237115_(attribute.getDescriptionId())
                        : entry instanceof io.redspace.ironsspellbooks.api.spells.SchoolType school ? school.getDisplayName()
                        : ((AbstractSpell) entry).getDisplayName(null);
                String key = ((MutableComponent) name).getKey();
                // A missing translation renders as the key itself, so text equal to the key means
                // the language file lacks it.
                assertNotEquals(key, name.getString(), id + " has no translation");
            }
        }
        assertEquals("Spell Sickness", SpellRegistry.getSpell(new ResourceLocation(MOD, "spell_sickness")).getDisplayName(null).getString());
        assertEquals("Spell Nullification", SpellRegistry.getSpell(new ResourceLocation(MOD, "spell_nullification")).getDisplayName(null).getString());
        // The reduction line takes its percentage as an argument, so 30 becomes 30%.
        assertEquals("30% Spell Resist Reduction", Component.m_237110_("ui." + MOD + ".spell_resist_reduction", "30").getString());
    }
}
