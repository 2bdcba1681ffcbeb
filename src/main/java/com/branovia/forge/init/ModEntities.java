/*
 * Registers the entity types used by the mod's projectiles: a spell bullet, launcher-fired
 * grenade, stun grenade and missile entities, plus two throwable grenade variants. Each type is
 * built lazily inside its supplier, so construction happens only when the register runs.
 * ModProjectiles creates instances of the bullet, missile and two launcher grenades through these
 * types.
 */
package com.branovia.forge.init;

import com.branovia.forge.entity.ArcaneGrenadeEntity;
import com.branovia.forge.entity.ArcaneMissileEntity;
import com.branovia.forge.entity.ArcaneStunGrenadeEntity;
import com.branovia.forge.entity.ArcaneThrowableGrenadeEntity;
import com.branovia.forge.entity.ArcaneThrowableStunGrenadeEntity;
import com.branovia.forge.entity.SpellBulletProjectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
	public static final DeferredRegister<EntityType<?>> REGISTER = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "irons_epic_spell_slingers");

	/**
	 * The spell bullet alone sets a tracking range of 0, turns velocity updates off and gives a
	 * client factory that returns null. As a result, a spawn message received on the client
	 * produces no entity object.
	 */
	public static final RegistryObject<EntityType<SpellBulletProjectile>> SPELL_BULLET = REGISTER.register("spell_bullet",
			() -> EntityType.Builder.<SpellBulletProjectile>m_20704_(SpellBulletProjectile::new, MobCategory.MISC).m_20699_(0.25F, 0.25F)
					.setTrackingRange(0)
					.m_20698_().m_20719_().setShouldReceiveVelocityUpdates(false)
					.setCustomClientFactory((spawnEntity, world) -> null)
					.m_20712_("spell_bullet"));

	/**
	 * The launcher grenade chain calls m_20719_, which the stun grenade's chain below leaves out.
	 */
	public static final RegistryObject<EntityType<ArcaneGrenadeEntity>> ARCANE_GRENADE_ENTITY = REGISTER.register("arcane_grenade_entity",
			() -> EntityType.Builder.<ArcaneGrenadeEntity>m_20704_(ArcaneGrenadeEntity::new, MobCategory.MISC)
					.m_20699_(0.25F, 0.25F)
					.m_20719_()
					.m_20712_("arcane_grenade_entity"));

	/**
	 * This builder has only the shared m_20699_ call with 0.25F before the id. It is the type
	 * ModProjectiles uses for stun grenades fired from a gun.
	 */
	public static final RegistryObject<EntityType<ArcaneStunGrenadeEntity>> ARCANE_STUN_GRENADE_ENTITY = REGISTER.register("arcane_stun_grenade_entity",
			() -> EntityType.Builder.<ArcaneStunGrenadeEntity>m_20704_(ArcaneStunGrenadeEntity::new, MobCategory.MISC)
					.m_20699_(0.25F, 0.25F)
					.m_20712_("arcane_stun_grenade_entity"));
	/**
	 * The missile uses 0.5F in m_20699_, twice the value used by every other type here.
	 */
	public static final RegistryObject<EntityType<ArcaneMissileEntity>> ARCANE_MISSILE_ENTITY = REGISTER.register("arcane_missile_entity",
			() -> EntityType.Builder.<ArcaneMissileEntity>m_20704_(ArcaneMissileEntity::new, MobCategory.MISC)
					.m_20699_(0.5F, 0.5F)
					.m_20719_().m_20712_("arcane_missile_entity"));

	// Throwable grenade variants
	public static final RegistryObject<EntityType<ArcaneThrowableGrenadeEntity>> ARCANE_THROWABLE_GRENADE_ENTITY = REGISTER.register("arcane_throwable_grenade_entity",
			() -> EntityType.Builder.<ArcaneThrowableGrenadeEntity>m_20704_(ArcaneThrowableGrenadeEntity::new, MobCategory.MISC)
					.m_20699_(0.25F, 0.25F)
					.m_20702_(100)
					.m_20717_(1)
					.m_20712_("arcane_throwable_grenade_entity"));

	/**
	 * This builder mirrors the throwable grenade exactly: the same m_20699_, m_20702_(100) and
	 * m_20717_(1) calls, with only the entity class and id changed.
	 */
	public static final RegistryObject<EntityType<ArcaneThrowableStunGrenadeEntity>> ARCANE_THROWABLE_STUN_GRENADE_ENTITY = REGISTER.register("arcane_throwable_stun_grenade_entity",
			() -> EntityType.Builder.<ArcaneThrowableStunGrenadeEntity>m_20704_(ArcaneThrowableStunGrenadeEntity::new, MobCategory.MISC)
					.m_20699_(0.25F, 0.25F)
					.m_20702_(100)
					.m_20717_(1)
					.m_20712_("arcane_throwable_stun_grenade_entity"));
}
