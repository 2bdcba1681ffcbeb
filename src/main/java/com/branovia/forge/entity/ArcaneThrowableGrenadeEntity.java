/*
 * Bouncing thrown grenade that carries a magic school, a spell level and an optional inscribed
 * spell with its own level. On death it hands these values to the sickness payload resolver and
 * plays an explosion effect sized from the level. The full constructor sets the four values at
 * throw time, and the save and load overrides keep them across reloads, so a restored grenade
 * detonates with the same payload. applyArcane returns early when the level's f_46443_ flag is
 * set.
 */
package com.branovia.forge.entity;

import com.branovia.forge.init.ModItems;
import com.branovia.forge.spell.AmmoPayloadResolver;
import com.branovia.forge.util.ArcaneEffectScaling;
import com.branovia.forge.util.ArcaneExplosionEffectHelper;
import com.mrcrayfish.guns.entity.ThrowableGrenadeEntity;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArcaneThrowableGrenadeEntity extends ThrowableGrenadeEntity {

    /**
     * Null means no school. It is saved as an empty string, and loading such a tag leaves the
     * field unchanged.
     */
    @Nullable
    private SchoolType school;
    /**
     * Drives the visual radius through ArcaneEffectScaling.explosiveRadius and is also passed to
     * the payload resolver.
     */
    private int spellLevel = 0;

    @Nullable
    private AbstractSpell inscribedSpell;

    private int inscribedLevel = 0;

    public ArcaneThrowableGrenadeEntity(EntityType<? extends ThrowableGrenadeEntity> type, Level world) {
        super(type, world);
    }

    public ArcaneThrowableGrenadeEntity(EntityType<? extends ThrowableGrenadeEntity> type, Level world, LivingEntity throwerIn, int timeLeftIn, ItemStack displayStack, @Nullable SchoolType school, int spellLevel, @Nullable AbstractSpell inscribedSpell, int inscribedLevel) {
        super(type, world);
        this.m_5602_(throwerIn);
        this.m_6034_(throwerIn.m_20185_(), throwerIn.m_20188_() - 0.1D, throwerIn.m_20189_());
        this.setShouldBounce(true);
        this.setGravityVelocity(0.05F);
        // An empty display stack falls back to a new arcane grenade item. Either way the rendered
        // stack is forced to a count of one next.
        ItemStack renderStack = displayStack.m_41619_() ? new ItemStack(ModItems.ARCANE_GRENADE.get()) : displayStack.m_41777_();
        renderStack.m_41764_(1);
        this.setItem(renderStack);
        // A non-positive fuse falls back to 60: timeLeftIn 0 or -5 gives 60, timeLeftIn 30 gives
        // 30.
        this.setMaxLife(timeLeftIn > 0 ? timeLeftIn : 60);
        this.school = school;
        this.spellLevel = spellLevel;
        this.inscribedSpell = inscribedSpell;
        this.inscribedLevel = inscribedLevel;
    }

    public void onDeath() {
        this.applyArcane();
    }

    private void applyArcane() {
        if (this.m_9236_().f_46443_) {
            return;
        }
        // The radius only feeds ArcaneExplosionEffectHelper.play below; the payload resolver gets
        // the raw level instead.
        float radius = ArcaneEffectScaling.explosiveRadius(this.spellLevel);
        Entity owner = this.m_19749_();
        // An owner that is missing or not a living entity yields a null shooter, which the
        // resolver receives as is.
        LivingEntity shooter = owner instanceof LivingEntity livingEntity ? livingEntity : null;
        AmmoPayloadResolver.resolveThrowableSicknessPayload(this, shooter, school, spellLevel,
                inscribedSpell, inscribedLevel, this.m_20184_());
        ArcaneExplosionEffectHelper.play(this, radius);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // A null school or spell is written as an empty string, which the load override treats as
        // absent.
        compound.m_128359_("ArcaneSchool", school != null ? school.getId().toString() : "");
        compound.m_128405_("ArcaneLevel", spellLevel);
        compound.m_128359_("InscribedSpell", inscribedSpell != null ? inscribedSpell.getSpellResource().toString() : "");
        compound.m_128405_("InscribedLevel", inscribedLevel);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        String schoolId = compound.m_128461_("ArcaneSchool");
        // An empty id skips the registry lookup and leaves the field as it was rather than
        // resetting it to null.
        if (!schoolId.isEmpty()) {
            school = SchoolRegistry.getSchool(new ResourceLocation(schoolId));
        }
        // The levels are always reassigned from the tag, unlike the two id-keyed fields.
        spellLevel = compound.m_128451_("ArcaneLevel");
        String spellId = compound.m_128461_("InscribedSpell");
        if (!spellId.isEmpty()) {
            inscribedSpell = SpellRegistry.getSpell(new ResourceLocation(spellId));
        }
        inscribedLevel = compound.m_128451_("InscribedLevel");
    }
}
