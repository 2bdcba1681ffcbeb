/*
 * Thrown grenade that carries a spell school, a spell level and an optional inscribed spell, and
 * turns them into a sickness payload when it goes off. Entity hits, block hits and fuse expiry all
 * lead to applyArcane. That method acts once on the server, hands the stored values to
 * AmmoPayloadResolver, then plays an explosion visual sized from the spell level. The same four
 * values are written to and read back from save data under fixed keys.
 */
package com.branovia.forge.entity;

import com.branovia.forge.spell.AmmoPayloadResolver;
import com.branovia.forge.util.ArcaneEffectScaling;
import com.branovia.forge.util.ArcaneExplosionEffectHelper;
import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.entity.GrenadeEntity;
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
 * Grenade projectile that resolves an arcane sickness payload on impact or expiry.
 */
public class ArcaneGrenadeEntity extends GrenadeEntity {

    /**
     * Null when the entity came from the two-argument constructor, or was loaded with an empty
     * school id.
     */
    @Nullable
    private SchoolType school;
    /**
     * Drives both the payload passed to the resolver and the visual radius. It is 0 when never
     * set.
     */
    private int spellLevel = 0;
    @Nullable
    private AbstractSpell inscribedSpell;
    private int inscribedLevel = 0;
    /**
     * Latch set on the first resolution. It is not among the values written to save data.
     */
    private boolean payloadResolved = false;

    /**
     * Constructor with no thrower or payload. The arcane fields keep their defaults until m_7378_
     * fills them from saved data.
     */
    public ArcaneGrenadeEntity(EntityType<? extends GrenadeEntity> type, Level worldIn) {
        super(type, worldIn);
    }

    public ArcaneGrenadeEntity(EntityType<? extends GrenadeEntity> type, Level worldIn, LivingEntity throwerIn,
                               ItemStack weaponIn, GunItem item, Gun modifiedGun,
                               @Nullable SchoolType school,
                               int spellLevel,
                               @Nullable AbstractSpell inscribedSpell,
                               int inscribedLevel) {
        // The base grenade setup runs first, then the payload values are attached.
        super(type, worldIn, throwerIn, weaponIn, item, modifiedGun);
        this.school = school;
        this.spellLevel = spellLevel;
        this.inscribedSpell = inscribedSpell;
        this.inscribedLevel = inscribedLevel;
    }

    @Override
    protected void onHitEntity(Entity entity, Vec3 hitVec, Vec3 startVec, Vec3 endVec, boolean headshot) {
        // On an entity hit, the motion passed on is the segment travelled this step: end minus
        // start.
        applyArcane(endVec.m_82546_(startVec));
    }

    @Override
    protected void onHitBlock(BlockState state, BlockPos pos, Direction face, double x, double y, double z) {
        // Block hits pass the grenade's current velocity instead of a hit segment.
        applyArcane(this.m_20184_());
    }

    @Override
    public void onExpired() {
        applyArcane(this.m_20184_());
    }

    private void applyArcane(Vec3 motion) {
        // Clients return here without touching the latch. On the server, any call after the first
        // also returns, so whichever of hit or expiry happens first is the one resolved.
        if (this.m_9236_().f_46443_ || payloadResolved) {
            return;
        }
        payloadResolved = true;

        // The radius feeds only the visual below; the resolver receives spellLevel directly.
        float radius = ArcaneEffectScaling.explosiveRadius(spellLevel);
        LivingEntity shooter = this.getShooter();

        AmmoPayloadResolver.resolveLaunchedSicknessPayload(this, shooter, this.getWeapon(),
                school, spellLevel, inscribedSpell, inscribedLevel, motion);

        // The visual plays after the payload has been resolved.
        ArcaneExplosionEffectHelper.play(this, radius);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // An empty string marks a missing school or spell, matching the isEmpty checks on load.
        compound.m_128359_("ArcaneSchool", school != null ? school.getId().toString() : "");
        compound.m_128405_("ArcaneLevel", spellLevel);
        compound.m_128359_("InscribedSpell", inscribedSpell != null ? inscribedSpell.getSpellResource().toString() : "");
        compound.m_128405_("InscribedLevel", inscribedLevel);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        String schoolStr = compound.m_128461_("ArcaneSchool");
        // An empty id leaves the field untouched, which for a freshly built entity means null.
        if (!schoolStr.isEmpty()) {
            school = SchoolRegistry.getSchool(new ResourceLocation(schoolStr));
        }
        // A missing key reads back as 0.
        spellLevel = compound.m_128451_("ArcaneLevel");

        String inscStr = compound.m_128461_("InscribedSpell");
        if (!inscStr.isEmpty()) {
            inscribedSpell = SpellRegistry.getSpell(new ResourceLocation(inscStr));
        }
        inscribedLevel = compound.m_128451_("InscribedLevel");
    }
}
