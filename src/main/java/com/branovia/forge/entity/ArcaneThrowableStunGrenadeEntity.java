/*
 * The full constructor captures the thrower, a display item and the stored school, level and
 * inscribed spell, and fixes the max life at 40. onDeath forwards these, along with the shooter
 * and the current motion, to AmmoPayloadResolver.resolveThrowableNullificationPayload.
 * applyArcaneStun makes no level-side check before that call. The four values round-trip through
 * the save and load overrides as strings and ints, with empty strings meaning no school or spell.
 */
package com.branovia.forge.entity;

import com.branovia.forge.init.ModItems;
import com.branovia.forge.spell.AmmoPayloadResolver;
import com.mrcrayfish.guns.entity.ThrowableGrenadeEntity;
import com.mrcrayfish.guns.entity.ThrowableStunGrenadeEntity;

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

/**
 * Arcane variant of the stun grenade. On detonation it resolves a
 * nullification payload using the stored school and inscribed spell.
 */
public class ArcaneThrowableStunGrenadeEntity extends ThrowableStunGrenadeEntity {

    @Nullable
    private SchoolType school;
    private int spellLevel = 0;

    @Nullable
    private AbstractSpell inscribedSpell;

    private int inscribedLevel = 0;

    /**
     * Builds an entity whose arcane fields start empty (null school and spell, levels 0) until the
     * load override fills them.
     */
    public ArcaneThrowableStunGrenadeEntity(EntityType<? extends ThrowableGrenadeEntity> type, Level world) {
        super(type, world);
    }

    public ArcaneThrowableStunGrenadeEntity(EntityType<? extends ThrowableGrenadeEntity> type, Level world,
            LivingEntity throwerIn, ItemStack displayStack,
            @Nullable SchoolType school, int spellLevel,
            @Nullable AbstractSpell inscribedSpell, int inscribedLevel) {
        super(type, world);
        this.m_5602_(throwerIn);
        this.m_6034_(throwerIn.m_20185_(), throwerIn.m_20188_() - 0.1D, throwerIn.m_20189_());
        this.setShouldBounce(true);
        this.setGravityVelocity(0.05F);
        // An empty display stack falls back to a new arcane stun grenade item, and the stack is
        // then forced to a count of one.
        ItemStack renderStack = displayStack.m_41619_()
                ? new ItemStack(ModItems.ARCANE_STUN_GRENADE.get())
                : displayStack.m_41777_();
        renderStack.m_41764_(1);
        this.setItem(renderStack);
        // The life is fixed at 40, and this constructor takes no fuse parameter.
        this.setMaxLife(40);
        this.school = school;
        this.spellLevel = spellLevel;
        this.inscribedSpell = inscribedSpell;
        this.inscribedLevel = inscribedLevel;
    }

    public void onDeath() {
        this.applyArcaneStun();
    }

    private void applyArcaneStun() {
        Entity owner = this.m_19749_();
        // An owner that is missing or not living becomes a null shooter for the resolver.
        LivingEntity shooter = owner instanceof LivingEntity livingEntity ? livingEntity : null;

        // Passes the current motion vector together with the stored school, levels and inscribed
        // spell.
        AmmoPayloadResolver.resolveThrowableNullificationPayload(this, shooter, school, spellLevel,
                inscribedSpell, inscribedLevel, this.m_20184_());
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // A null school or spell is saved as an empty string, so the reader can tell it apart from
        // a real id.
        compound.m_128359_("ArcaneSchool", school != null ? school.getId().toString() : "");
        compound.m_128405_("ArcaneLevel", spellLevel);
        compound.m_128359_("InscribedSpell", inscribedSpell != null ? inscribedSpell.getSpellResource().toString() : "");
        compound.m_128405_("InscribedLevel", inscribedLevel);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        String schoolId = compound.m_128461_("ArcaneSchool");
        // An empty id skips the lookup and keeps the current value; the levels below are always
        // overwritten.
        if (!schoolId.isEmpty()) {
            school = SchoolRegistry.getSchool(new ResourceLocation(schoolId));
        }
        spellLevel = compound.m_128451_("ArcaneLevel");
        String spellId = compound.m_128461_("InscribedSpell");
        if (!spellId.isEmpty()) {
            inscribedSpell = SpellRegistry.getSpell(new ResourceLocation(spellId));
        }
        inscribedLevel = compound.m_128451_("InscribedLevel");
    }
}
