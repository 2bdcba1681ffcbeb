/*
 * Missile projectile that stores a spell school, a spell level and an optional inscribed spell,
 * and converts them into a damage payload the first time it hits or expires. Each of the three
 * trigger callbacks passes a motion vector to applyArcaneImpact. That method acts at most once per
 * entity instance on the server, calls AmmoPayloadResolver with the stored values, then plays an
 * explosion visual whose radius comes from the spell level. The four values are saved and loaded
 * under the same keys the grenade classes use.
 */
package com.branovia.forge.entity;

import com.branovia.forge.spell.AmmoPayloadResolver;
import com.branovia.forge.util.ArcaneEffectScaling;
import com.branovia.forge.util.ArcaneExplosionEffectHelper;
import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.entity.MissileEntity;
import com.mrcrayfish.guns.item.GunItem;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Missile projectile that resolves an arcane damage payload on impact or expiry.
 */
public class ArcaneMissileEntity extends MissileEntity {

    private static final float BASE_RADIUS = 5.0f;

    /**
     * Null when the missile was built without a school or loaded with an empty school id.
     */
    @Nullable
    private SchoolType school;
    /**
     * Scales both the damage payload and the visual radius.
     */
    private int spellLevel = 0;
    @Nullable
    private AbstractSpell inscribedSpell;
    private int inscribedLevel = 0;
    /**
     * Latch that stops a second resolution once any trigger has fired. It is not among the values
     * written to save data.
     */
    private boolean payloadResolved = false;

    /**
     * Constructor with no thrower or payload. The arcane fields keep their defaults until saved
     * data is read in m_7378_.
     */
    public ArcaneMissileEntity(EntityType<? extends MissileEntity> type, Level worldIn) {
        super(type, worldIn);
    }

    public ArcaneMissileEntity(EntityType<? extends MissileEntity> type, Level worldIn, LivingEntity throwerIn,
                               ItemStack weaponIn, GunItem item, Gun modifiedGun,
                               @Nullable SchoolType school,
                               int spellLevel,
                               @Nullable AbstractSpell inscribedSpell,
                               int inscribedLevel) {
        // The base missile setup runs first, then the payload values are stored.
        super(type, worldIn, throwerIn, weaponIn, item, modifiedGun);
        this.school = school;
        this.spellLevel = spellLevel;
        this.inscribedSpell = inscribedSpell;
        this.inscribedLevel = inscribedLevel;
    }

    /**
     * Fires on direct entity hit.
     */
    @Override
    protected void onHitEntity(Entity entity, Vec3 hitVec, Vec3 startVec, Vec3 endVec, boolean headshot) {
        // The motion passed on is this step's travel segment, end minus start, not the current
        // velocity.
        applyArcaneImpact(endVec.m_82546_(startVec));
    }

    /**
     * Fires on block hit.
     */
    @Override
    protected void onHitBlock(BlockState state, BlockPos pos, Direction face, double x, double y, double z) {
        // Block hits fall back to the current velocity.
        applyArcaneImpact(this.m_20184_());
    }

    /**
     * Fires on fuse expiry mid-air.
     */
    @Override
    public void onExpired() {
        // Expiry also uses the current velocity, so a missile that times out mid-air still
        // resolves its payload.
        applyArcaneImpact(this.m_20184_());
    }

    private void applyArcaneImpact(Vec3 motion) {
        // Client copies return without setting the latch. On the server, only the first trigger
        // gets past this check.
        if (this.m_9236_().f_46443_ || payloadResolved) {
            return;
        }
        // The latch is set before the resolver runs, so a trigger fired again during resolution
        // returns at the check above.
        payloadResolved = true;

        // The radius is used only by the visual below. The resolver gets spellLevel and computes
        // its own effect from it.
        float radius = ArcaneEffectScaling.explosiveRadius(spellLevel);
        LivingEntity shooter = this.getShooter();

        AmmoPayloadResolver.resolveLaunchedDamagePayload(this, shooter, this.getWeapon(),
                school, spellLevel, inscribedSpell, inscribedLevel, motion);

        // The visual plays after the payload is resolved.
        ArcaneExplosionEffectHelper.play(this, radius);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Absent school or spell is written as an empty string.
        compound.m_128359_("ArcaneSchool", school != null ? school.getId().toString() : "");
        compound.m_128405_("ArcaneLevel", spellLevel);
        compound.m_128359_("InscribedSpell", inscribedSpell != null ? inscribedSpell.getSpellResource().toString() : "");
        compound.m_128405_("InscribedLevel", inscribedLevel);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        String schoolStr = compound.m_128461_("ArcaneSchool");
        // An empty id leaves the field as it was (null on a fresh entity). Otherwise the id is
        // looked up in the matching registry.
        if (!schoolStr.isEmpty()) {
            school = SchoolRegistry.getSchool(new ResourceLocation(schoolStr));
        }
        // Absent level keys read back as 0.
        spellLevel = compound.m_128451_("ArcaneLevel");

        String inscStr = compound.m_128461_("InscribedSpell");
        if (!inscStr.isEmpty()) {
            inscribedSpell = SpellRegistry.getSpell(new ResourceLocation(inscStr));
        }
        inscribedLevel = compound.m_128451_("InscribedLevel");
    }
}
