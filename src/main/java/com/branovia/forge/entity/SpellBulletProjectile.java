/*
 * A bullet whose isGhost flag makes it inert: a ghost reports true from the m_20145_ override, is
 * discarded on its first tick, returns zero damage and ignores every hit. A live bullet takes its
 * damage from a converted weapon's bonus when present. It then picks a school from the ammo or the
 * weapon, scales the damage by the power in that school and applies it with a spell damage source.
 * It discards itself on any entity or block hit. isGhost and ammoSchool travel in both the save
 * data and the spawn data, so every copy agrees on the flag and the school.
 */
package com.branovia.forge.entity;

import com.branovia.forge.init.ModSpells;
import com.branovia.forge.nbt.SpellGunNBT;
import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.entity.ProjectileEntity;
import com.mrcrayfish.guns.item.GunItem;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Spell-bullet projectile used for converted magic ammo.
 * It reuses the normal projectile path, but owns custom hit resolution so
 * magic ammo deals spell damage and is removed by anti-magic.
 */
public class SpellBulletProjectile extends ProjectileEntity implements AntiMagicSusceptible {

    /**
     * Tag keys shared by the save and load overrides; the spawn buffer relies on write order
     * instead of keys.
     */
    private static final String NBT_IS_GHOST = "IsGhost";
    private static final String NBT_AMMO_SCHOOL = "AmmoSchool";

    /**
     * True makes the bullet harmless and short-lived; see the tick, damage and hit overrides.
     */
    private boolean isGhost;
    @Nullable
    private SchoolType ammoSchool;

    /**
     * An instance made with this constructor starts as a ghost and stays inert unless load or
     * spawn data sets isGhost to false.
     */
    public SpellBulletProjectile(EntityType<? extends Entity> entityType, Level level) {
        super(entityType, level);
        this.isGhost = true;
    }

    public SpellBulletProjectile(EntityType<? extends Entity> entityType,
                                 Level level,
                                 LivingEntity shooter,
                                 ItemStack weapon,
                                 GunItem gunItem,
                                 Gun modifiedGun,
                                 @Nullable SchoolType ammoSchool,
                                 boolean isGhost) {
        super(entityType, level, shooter, weapon, gunItem, modifiedGun);
        this.ammoSchool = ammoSchool;
        this.isGhost = isGhost;
    }

    /**
     * Anti-magic discards the bullet whether or not player magic data is supplied.
     */
    public void onAntiMagic(@Nullable MagicData playerMagicData) {
        this.m_146870_();
    }

    @Override
    public boolean m_20145_() {
        // Ghosts return true here whatever the parent returns.
        return this.isGhost || super.m_20145_();
    }

    @Override
    public void m_8119_() {
        // A ghost never reaches the parent tick logic and is discarded on its first tick.
        if (this.isGhost) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
    }

    @Override
    public float getDamage() {
        if (this.isGhost) {
            return 0.0F;
        }
        ItemStack weapon = this.getWeapon();
        // Converted weapons replace the gun's damage with their stored bonus, floored at 1: a
        // bonus of 0.4 gives 1.0, a bonus of 7.5 gives 7.5.
        if (SpellGunNBT.isConverted(weapon)) {
            return Math.max(1.0F, SpellGunNBT.getBaseDamageBonus(weapon));
        }
        return super.getDamage();
    }

    protected void onHitEntity(Entity entity, Vec3 hitVec, Vec3 startVec, Vec3 endVec, boolean headshot) {
        if (this.isGhost) {
            return;
        }

        ItemStack weapon = this.getWeapon();
        LivingEntity myShooter = this.shooter;
        float baseDamage = this.getDamage();

        if (entity instanceof LivingEntity livingTarget) {
            // School priority is the bullet's own ammoSchool, then the school stored on a
            // converted weapon, else none.
            SchoolType school = this.ammoSchool != null
                    ? this.ammoSchool
                    : (SpellGunNBT.isConverted(weapon) ? SpellGunNBT.getSchool(weapon) : null);

            float finalDamage;
            SpellDamageSource damageSource;
            if (school != null) {
                // Without a shooter, the target's power in the school is used instead. Example: a
                // base of 6 with a power of 1.5 gives 9 damage.
                float spellPower = (float) school.getPowerFor(myShooter != null ? myShooter : livingTarget);
                finalDamage = baseDamage * spellPower;
                // The first spell listed for the school supplies the damage source; a school with
                // no spells falls back to the sickness spell.
                List<AbstractSpell> schoolSpells = SpellRegistry.getSpellsForSchool(school);
                AbstractSpell repSpell = schoolSpells.isEmpty()
                        ? ModSpells.SPELL_SICKNESS_SPELL.get()
                        : schoolSpells.get(0);
                damageSource = repSpell.getDamageSource(this, myShooter);
            } else {
                // Without a school the damage is unscaled but still uses the sickness spell's
                // damage source.
                finalDamage = baseDamage;
                damageSource = ModSpells.SPELL_SICKNESS_SPELL.get().getDamageSource(this, myShooter);
            }

            DamageSources.applyDamage(livingTarget, finalDamage, damageSource);
        } else {
            // A non-living entity takes the unscaled base damage through a source obtained from
            // the level rather than from a spell.
            entity.m_6469_(m_9236_().m_269111_().m_269425_(), baseDamage);
        }

        // Both branches end here, so a live bullet is removed after its first entity hit.
        this.m_146870_();
    }

    protected void onHitBlock(BlockState state, BlockPos pos, Direction face, double x, double y, double z) {
        if (this.isGhost) {
            return;
        }
        // A live bullet is discarded on any block hit.
        this.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_(NBT_IS_GHOST, this.isGhost);
        // A null school is written as an empty string, and the load override maps the empty string
        // back to null.
        compound.m_128359_(NBT_AMMO_SCHOOL, this.ammoSchool != null ? this.ammoSchool.getId().toString() : "");
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.isGhost = compound.m_128471_(NBT_IS_GHOST);
        String schoolId = compound.m_128461_(NBT_AMMO_SCHOOL);
        // Unlike the grenades, an empty id here resets ammoSchool to null rather than keeping the
        // current value.
        this.ammoSchool = schoolId.isEmpty() ? null : SchoolRegistry.getSchool(new ResourceLocation(schoolId));
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        super.writeSpawnData(buffer);
        // Written in the order readSpawnData reads: the flag first, then the school id, with an
        // empty string for no school.
        buffer.writeBoolean(this.isGhost);
        buffer.m_130070_(this.ammoSchool != null ? this.ammoSchool.getId().toString() : "");
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        super.readSpawnData(buffer);
        // Reads must mirror writeSpawnData's order. This lets a copy built by the two-argument
        // constructor replace its ghost default with the sender's flag.
        this.isGhost = buffer.readBoolean();
        String schoolId = buffer.m_130277_();
        this.ammoSchool = schoolId.isEmpty() ? null : SchoolRegistry.getSchool(new ResourceLocation(schoolId));
    }
}
