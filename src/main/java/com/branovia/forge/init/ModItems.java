/*
 * Registers the mod's items: gun variants that carry spell slots, arcane ammo, and two grenade
 * items. Each SpellGunItem and ArcaneBulletItem is paired with a ResourceLocation in the "cgm"
 * namespace that names the gun or ammo it corresponds to. ModProjectiles later binds projectile
 * factories to the ammo and grenade items. All of these are RegistryObjects, so they can be
 * resolved only after the register is attached to the mod bus.
 */
package com.branovia.forge.init;

import com.branovia.forge.item.ArcaneBulletItem;
import com.branovia.forge.item.ArcaneGrenadeItem;
import com.branovia.forge.item.ArcaneStunGrenadeItem;
import com.branovia.forge.item.SpellGunItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
	/**
	 * Deferred register that holds every item below; all ids are placed under the mod's namespace.
	 */
	public static final DeferredRegister<Item> REGISTER = DeferredRegister.create(ForgeRegistries.ITEMS, "irons_epic_spell_slingers");

	// CGM mod items registration with spell slots
	public static final RegistryObject<SpellGunItem> SPELL_PISTOL = REGISTER.register("spell_pistol",
			() -> new SpellGunItem(new ResourceLocation("cgm", "pistol"), new Item.Properties()
					.m_41487_(1)));

	/**
	 * Every gun follows the same pattern as the pistol: the cgm id it wraps, plus properties with
	 * m_41487_(1).
	 */
	public static final RegistryObject<SpellGunItem> SPELL_SHOTGUN = REGISTER.register("spell_shotgun",
			() -> new SpellGunItem(new ResourceLocation("cgm", "shotgun"), new Item.Properties()
					.m_41487_(1)));

	public static final RegistryObject<SpellGunItem> SPELL_RIFLE = REGISTER.register("spell_rifle",
			() -> new SpellGunItem(new ResourceLocation("cgm", "rifle"), new Item.Properties().m_41487_(1)));

	public static final RegistryObject<SpellGunItem> SPELL_ASSAULT_RIFLE = REGISTER.register("spell_assault_rifle",
			() -> new SpellGunItem(new ResourceLocation("cgm", "assault_rifle"), new Item.Properties().m_41487_(1)));

	// Additional CGM gun variants with spell casting capabilities
	public static final RegistryObject<SpellGunItem> SPELL_MACHINE_PISTOL = REGISTER.register("spell_machine_pistol",
			() -> new SpellGunItem(new ResourceLocation("cgm", "machine_pistol"), new Item.Properties()
					.m_41487_(1)));

	/**
	 * The registry id "spell_heavy_rifle" maps to cgm's "heavy_rifle"; each gun's spell_ prefix is
	 * dropped when forming the cgm path.
	 */
	public static final RegistryObject<SpellGunItem> SPELL_HEAVY_RIFLE = REGISTER.register("spell_heavy_rifle",
			() -> new SpellGunItem(new ResourceLocation("cgm", "heavy_rifle"), new Item.Properties()
					.m_41487_(1)));

	public static final RegistryObject<SpellGunItem> SPELL_MINI_GUN = REGISTER.register("spell_mini_gun",
			() -> new SpellGunItem(new ResourceLocation("cgm", "mini_gun"), new Item.Properties()
					.m_41487_(1)));

	public static final RegistryObject<SpellGunItem> SPELL_BAZOOKA = REGISTER.register("spell_bazooka",
			() -> new SpellGunItem(new ResourceLocation("cgm", "bazooka"), new Item.Properties()
					.m_41487_(1)));

	/**
	 * The grenade launcher is registered as an ordinary SpellGunItem; which projectile it fires
	 * depends on the ammo item that has a factory in ModProjectiles.
	 */
	public static final RegistryObject<SpellGunItem> SPELL_GRENADE_LAUNCHER = REGISTER.register("spell_grenade_launcher",
			() -> new SpellGunItem(new ResourceLocation("cgm", "grenade_launcher"), new Item.Properties()
					.m_41487_(1)));

	// Arcane ammo registrations
	public static final RegistryObject<ArcaneBulletItem> ARCANE_BASIC_BULLET = REGISTER.register("arcane_basic_bullet",
			() -> new ArcaneBulletItem(new ResourceLocation("cgm", "basic_bullet"), new Item.Properties()));

	/**
	 * The basic bullet, advanced bullet and shell all go through ModProjectiles.registerArcane and
	 * become SpellBulletProjectile entities.
	 */
	public static final RegistryObject<ArcaneBulletItem> ARCANE_ADVANCED_BULLET = REGISTER.register("arcane_advanced_bullet",
			() -> new ArcaneBulletItem(new ResourceLocation("cgm", "advanced_bullet"), new Item.Properties()));

	public static final RegistryObject<ArcaneBulletItem> ARCANE_SHELL = REGISTER.register("arcane_shell",
			() -> new ArcaneBulletItem(new ResourceLocation("cgm", "shell"), new Item.Properties()));

	/**
	 * Unlike the other bullets, the missile has its own factory in ModProjectiles, which creates
	 * an ArcaneMissileEntity.
	 */
	public static final RegistryObject<ArcaneBulletItem> ARCANE_MISSILE = REGISTER.register("arcane_missile",
			() -> new ArcaneBulletItem(new ResourceLocation("cgm", "missile"), new Item.Properties()));

	/**
	 * The grenade items take no cgm id, unlike the guns and bullets; they have their own factories
	 * in ModProjectiles.
	 */
	public static final RegistryObject<ArcaneGrenadeItem> ARCANE_GRENADE = REGISTER.register("arcane_grenade",
			() -> new ArcaneGrenadeItem(new Item.Properties()));

	public static final RegistryObject<ArcaneStunGrenadeItem> ARCANE_STUN_GRENADE = REGISTER.register("arcane_stun_grenade",
			() -> new ArcaneStunGrenadeItem(new Item.Properties()));
}
