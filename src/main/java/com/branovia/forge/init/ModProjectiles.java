/*
 * Binds cgm projectile factories to the arcane ammo items. When a gun fires one of these items,
 * ProjectileManager calls the matching lambda. The lambda looks up an ammo stack in the shooter's
 * inventory and reads its data through ArcaneBulletNBT. Missiles and grenades take the ammo's
 * school, level and first inscribed spell. Bullets take only the ammo school, plus whether the
 * firing weapon has spell slots. register must run after the item and entity registries are
 * populated, because it resolves their RegistryObjects.
 */
package com.branovia.forge.init;

import com.branovia.forge.entity.ArcaneGrenadeEntity;
import com.branovia.forge.entity.ArcaneMissileEntity;
import com.branovia.forge.entity.ArcaneStunGrenadeEntity;
import com.branovia.forge.entity.SpellBulletProjectile;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.branovia.forge.nbt.SpellGunNBT;
import com.mrcrayfish.guns.common.ProjectileManager;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Registers CGM projectile factories for the arcane ammo items.
 * <p>
 * Each factory reads the school, level and inscribed spells from the matching ammo stack in the shooter's inventory.
 */
public final class ModProjectiles {

    private ModProjectiles() {
    }

    /**
     * The basic bullet, advanced bullet and shell share the bullet factory. Missile, grenade and
     * stun grenade each get their own lambda below, because each builds a different entity class.
     */
    public static void register() {
        registerArcane(ModItems.ARCANE_BASIC_BULLET.get());
        registerArcane(ModItems.ARCANE_ADVANCED_BULLET.get());
        registerArcane(ModItems.ARCANE_SHELL.get());

        // Factory for ARCANE_MISSILE (cgm:missile)
        ProjectileManager.getInstance().registerFactory(
                ModItems.ARCANE_MISSILE.get(),
                (world, shooter, weapon, item, gun) -> {
                    // findAmmo returns null when the shooter is not a player or carries no
                    // missile, so every read below falls back to a default.
                    ItemStack ammo = findAmmo(shooter, ModItems.ARCANE_MISSILE.get());
                    SchoolType school = ammo != null ? ArcaneBulletNBT.getBulletSchool(ammo) : null;
                    int level = ammo != null ? ArcaneBulletNBT.getBulletLevel(ammo) : 0;
                    List<SpellData> spells = ammo != null ? ArcaneBulletNBT.getOrderedSpells(ammo) : List.of();
                    // Only the first ordered spell is passed on. For example, with spells [A level
                    // 3, B level 1], the missile gets A at level 3 and B is ignored. An empty list
                    // gives null and 0.
                    AbstractSpell inscribed = spells.isEmpty() ? null : spells.get(0).getSpell();
                    int inscribedLevel = spells.isEmpty() ? 0 : spells.get(0).getLevel();
                    return new ArcaneMissileEntity(
                            ModEntities.ARCANE_MISSILE_ENTITY.get(),
                            world,
                            shooter,
                            weapon,
                            item,
                            gun,
                            school,
                            level,
                            inscribed,
                            inscribedLevel);
                }
        );

        // ARCANE_GRENADE
        ProjectileManager.getInstance().registerFactory(
                ModItems.ARCANE_GRENADE.get(),
                (world, shooter, weapon, item, gun) -> {
                    // This works the same way as the missile factory, including the null or 0
                    // defaults when no grenade stack is found.
                    ItemStack ammo = findAmmo(shooter, ModItems.ARCANE_GRENADE.get());
                    SchoolType school = ammo != null ? ArcaneBulletNBT.getBulletSchool(ammo) : null;
                    int level = ammo != null ? ArcaneBulletNBT.getBulletLevel(ammo) : 0;
                    List<SpellData> spells = ammo != null ? ArcaneBulletNBT.getOrderedSpells(ammo) : List.of();
                    AbstractSpell inscribed = spells.isEmpty() ? null : spells.get(0).getSpell();
                    int inscribedLevel = spells.isEmpty() ? 0 : spells.get(0).getLevel();
                    return new ArcaneGrenadeEntity(ModEntities.ARCANE_GRENADE_ENTITY.get(), world, shooter, weapon, item, gun, school, level, inscribed, inscribedLevel);
                }
        );

        // ARCANE_STUN_GRENADE
        ProjectileManager.getInstance().registerFactory(
                ModItems.ARCANE_STUN_GRENADE.get(),
                (world, shooter, weapon, item, gun) -> {
                    // This also matches the missile factory. A non-player shooter gets a null
                    // school, level 0 and no inscribed spell.
                    ItemStack ammo = findAmmo(shooter, ModItems.ARCANE_STUN_GRENADE.get());
                    SchoolType school = ammo != null ? ArcaneBulletNBT.getBulletSchool(ammo) : null;
                    int level = ammo != null ? ArcaneBulletNBT.getBulletLevel(ammo) : 0;
                    List<SpellData> spells = ammo != null ? ArcaneBulletNBT.getOrderedSpells(ammo) : List.of();
                    AbstractSpell inscribed = spells.isEmpty() ? null : spells.get(0).getSpell();
                    int inscribedLevel = spells.isEmpty() ? 0 : spells.get(0).getLevel();
                    return new ArcaneStunGrenadeEntity(ModEntities.ARCANE_STUN_GRENADE_ENTITY.get(), world, shooter, weapon, item, gun, school, level, inscribed, inscribedLevel);
                }
        );
    }

    /**
     * Captures ammoItem in the lambda, so each call yields a factory bound to that one item. The
     * bullet receives the ammo's school but not its level or spells.
     */
    private static void registerArcane(Item ammoItem) {
        ProjectileManager.getInstance().registerFactory(
                ammoItem,
                (world, shooter, weapon, item, gun) -> {
                    ItemStack ammo = findAmmo(shooter, ammoItem);
                    SchoolType ammoSchool = ammo != null ? ArcaneBulletNBT.getBulletSchool(ammo) : null;

                    // hasSpells is taken from the specific weapon stack that fired
                    boolean hasSpells = !SpellGunNBT.getSpellSlots(weapon).isEmpty();

                    return new SpellBulletProjectile(
                            ModEntities.SPELL_BULLET.get(),
                            world,
                            shooter,
                            weapon,
                            item,
                            gun,
                            ammoSchool,
                            hasSpells
                    );
                }
        );
    }

    @Nullable
    private static ItemStack findAmmo(LivingEntity shooter, Item ammoItem) {
        // Only players are searched; any other shooter gets null.
        if (shooter instanceof Player player) {
            // Returns the first stack of the item in f_35974_'s iteration order, without checking
            // its NBT. If several stacks differ, the earliest one decides the projectile's school
            // and spells.
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (stack.m_150930_(ammoItem)) {
                    return stack;
                }
            }
        }
        return null;
    }
}
