package com.branovia.forge.spell;

import com.branovia.forge.init.ModSchools;
import com.branovia.forge.init.ModSpells;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.util.ArcaneEffectScaling;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves learned-spell behavior for deployed ammo.
 *
 * <p>Plain ammo falls back to a default payload in its effective school. Inscribed sickness and
 * nullification spells are applied as area effects at the projectile; any other inscribed spell is
 * cast at the projectile by the shooting player.
 */
public final class AmmoPayloadResolver {
    /**
     * Static helpers only; never instantiated.
     */
    private AmmoPayloadResolver() {
    }

    /**
     * Resolves the default sickness payload for launched ammo.
     *
     * <p>Expected behavior:
     * - If no inscribed spell exists, a {@link SpellSicknessSpell} area effect is applied at the ammo level.
     * - If the inscribed spell is sickness-compatible, the sickness effect is applied at the inscribed level.
     * - If the inscribed spell is nullification-compatible, a {@link SpellNullificationSpell} effect is
     *   applied with a radius based on the inscribed level.
     * - Any other inscribed spell is cast from the projectile when the shooter is a server player.
     * - The effective school is the ammo's school first, then the launcher's school,
     *   then Spellslinging as the final fallback.
     *
     * @param projectile the deployed projectile entity
     * @param shooter the caster associated with the shot, if any
     * @param weapon the launcher stack that fired the projectile
     * @param ammoSchool the school stamped onto the ammo, if any
     * @param ammoLevel the stored ammo tier
     * @param inscribedSpell the optional learned spell on the ammo
     * @param inscribedLevel the learned spell tier
     * @param direction the deployment direction used for projectile casting fallbacks
     */
    public static void resolveLaunchedSicknessPayload(Entity projectile, @Nullable LivingEntity shooter,
                                                      ItemStack weapon, @Nullable SchoolType ammoSchool,
                                                      int ammoLevel, @Nullable AbstractSpell inscribedSpell,
                                                      int inscribedLevel, Vec3 direction) {
        // Never null: ammo school first, then the school of a converted launcher, then
        // Spellslinging.
        SchoolType effectiveSchool = resolveLauncherSchool(weapon, ammoSchool);
        // Zero or negative ammo levels become level 1, so the default payload always has at least
        // a level-1 radius and damage.
        resolvePayload(projectile, shooter, effectiveSchool, Math.max(1, ammoLevel),
                inscribedSpell, inscribedLevel, direction, DefaultPayload.SICKNESS_FALLBACK);
    }

    /**
     * Resolves the default sickness payload for throwables.
     *
     * <p>Expected behavior mirrors launched ammo, except throwables have no launcher stack, so the
     * ammo's own school is used with Spellslinging as the fallback.
     */
    public static void resolveThrowableSicknessPayload(Entity projectile, @Nullable LivingEntity shooter,
                                                       @Nullable SchoolType ammoSchool, int ammoLevel,
                                                       @Nullable AbstractSpell inscribedSpell,
                                                       int inscribedLevel, Vec3 direction) {
        // No launcher exists here, so the order is just ammo school, then Spellslinging.
        SchoolType effectiveSchool = resolveThrowableSicknessSchool(ammoSchool);
        resolvePayload(projectile, shooter, effectiveSchool, Math.max(1, ammoLevel),
                inscribedSpell, inscribedLevel, direction, DefaultPayload.SICKNESS_FALLBACK);
    }

    /**
     * Resolves the default direct-damage payload for launched ammo.
     *
     * <p>Expected behavior:
     * - If no inscribed spell exists, the projectile deals area magic damage in the ammo's
     *   effective school and does not apply a status effect.
     * - If the inscribed spell is sickness- or nullification-compatible, that area effect is applied.
     * - All other inscribed spells cast through the projectile spell pipeline.
     */
    public static void resolveLaunchedDamagePayload(Entity projectile, @Nullable LivingEntity shooter,
                                                    ItemStack weapon, @Nullable SchoolType ammoSchool,
                                                    int ammoLevel, @Nullable AbstractSpell inscribedSpell,
                                                    int inscribedLevel, Vec3 direction) {
        SchoolType effectiveSchool = resolveLauncherSchool(weapon, ammoSchool);
        resolvePayload(projectile, shooter, effectiveSchool, Math.max(1, ammoLevel),
                inscribedSpell, inscribedLevel, direction, DefaultPayload.GENERIC_DAMAGE_ONLY);
    }

    /**
     * Resolves the default status payload for launched ammo.
     *
     * <p>Expected behavior:
     * - If no inscribed spell exists, a {@link SpellNullificationSpell} area effect is applied.
     * - If the inscribed spell is nullification-compatible, the nullification effect is applied.
     * - If the inscribed spell is sickness-compatible, a {@link SpellSicknessSpell} effect is applied.
     * - School fallback ordering is the same as sickness.
     */
    public static void resolveLaunchedNullificationPayload(Entity projectile, @Nullable LivingEntity shooter,
                                                           ItemStack weapon, @Nullable SchoolType ammoSchool,
                                                           int ammoLevel, @Nullable AbstractSpell inscribedSpell,
                                                           int inscribedLevel, Vec3 direction) {
        SchoolType effectiveSchool = resolveLauncherSchool(weapon, ammoSchool);
        resolvePayload(projectile, shooter, effectiveSchool, Math.max(1, ammoLevel),
                inscribedSpell, inscribedLevel, direction, DefaultPayload.NULLIFICATION_FALLBACK);
    }

    /**
     * Resolves the default status payload for throwables.
     *
     * <p>This follows the same sickness/nullification rules as launched ammo, but uses the
     * throwable ammo school as is, without a fallback school.
     */
    public static void resolveThrowableNullificationPayload(Entity projectile, @Nullable LivingEntity shooter,
                                                            @Nullable SchoolType ammoSchool, int ammoLevel,
                                                            @Nullable AbstractSpell inscribedSpell,
                                                            int inscribedLevel, Vec3 direction) {
        // No fallback: a null school reaches SpellNullificationSpell.applyEffect as null, which
        // nullifies every school instead of one.
        SchoolType effectiveSchool = ammoSchool;
        resolvePayload(projectile, shooter, effectiveSchool, Math.max(1, ammoLevel),
                inscribedSpell, inscribedLevel, direction, DefaultPayload.NULLIFICATION_FALLBACK);
    }

    private static void resolvePayload(Entity projectile, @Nullable LivingEntity shooter,
                                       @Nullable SchoolType effectiveSchool, int ammoLevel,
                                       @Nullable AbstractSpell inscribedSpell, int inscribedLevel,
                                       Vec3 direction, DefaultPayload defaultPayload) {
        // Uninscribed ammo uses the payload its entry point chose, at the clamped ammo level.
        if (inscribedSpell == null) {
            switch (defaultPayload) {
                case GENERIC_DAMAGE_ONLY -> castSchoolTypedMagicDamage(projectile, shooter, effectiveSchool, ammoLevel);
                case SICKNESS_FALLBACK -> castAmmoAwareSickness(projectile, shooter, effectiveSchool, ammoLevel);
                case NULLIFICATION_FALLBACK -> castAmmoAwareNullification(projectile, shooter, effectiveSchool, ammoLevel);
            }
            return;
        }

        // Matched by spell resource id, and checked before nullification. Both area spells use the
        // inscribed level, clamped to at least 1, not the ammo level.
        if (isSpellSickness(inscribedSpell)) {
            castAmmoAwareSickness(projectile, shooter, effectiveSchool, Math.max(1, inscribedLevel));
            return;
        }

        if (isSpellNullification(inscribedSpell)) {
            castAmmoAwareNullification(projectile, shooter, effectiveSchool, Math.max(1, inscribedLevel));
            return;
        }

        // Any other inscribed spell needs a server player to cast as. With a mob or null shooter
        // nothing happens, and the default payload is not used in its place.
        if (shooter instanceof ServerPlayer serverPlayer) {
            AmmoSpellCastHelper.castFromProjectile(projectile, serverPlayer, inscribedSpell,
                    Math.max(1, inscribedLevel), direction);
        }
    }

    private static void castAmmoAwareSickness(Entity projectile, @Nullable LivingEntity shooter,
                                              @Nullable SchoolType effectiveSchool, int spellLevel) {
        // The radius comes from the level only; school and shooter do not change it.
        float radius = ArcaneEffectScaling.explosiveRadius(spellLevel);
        // Sickness always receives a school, Spellslinging when none is given.
        SchoolType school = effectiveSchool != null ? effectiveSchool : ModSchools.SPELLSLINGING.get();
        ((SpellSicknessSpell) ModSpells.SPELL_SICKNESS_SPELL.get()).applyEffect(projectile, shooter, school, radius, spellLevel);
    }

    private static void castAmmoAwareNullification(Entity projectile, @Nullable LivingEntity shooter,
                                                   @Nullable SchoolType effectiveSchool, int spellLevel) {
        // Unlike sickness, a null school is passed through unchanged and means all-school
        // nullification.
        float radius = ArcaneEffectScaling.stunRadius(spellLevel);
        ((SpellNullificationSpell) ModSpells.SPELL_NULLIFICATION_SPELL.get()).applyEffect(projectile, shooter, effectiveSchool, radius, spellLevel);
    }

    /**
     * Applies a school-typed magic damage blast around the projectile.
     *
     * <p>Damage scales with level and the shooter's power in the school; the damage source is taken
     * from the school's first registered spell, or the sickness spell if the school has none.
     * The shooter, its allies and its owned entities are not hit.
     */
    private static void castSchoolTypedMagicDamage(Entity projectile, @Nullable LivingEntity shooter,
                                                   @Nullable SchoolType effectiveSchool, int spellLevel) {
        // Damage is dealt only on the server side; the client-side level returns before any damage
        // is computed.
        if (projectile.m_9236_().m_5776_()) {
            return;
        }

        SchoolType school = effectiveSchool != null ? effectiveSchool : ModSchools.SPELLSLINGING.get();
        // With no shooter the power multiplier is 1.0.
        float shooterPower = shooter != null ? (float) school.getPowerFor(shooter) : 1.0F;
        // Example: level 3 with shooter power 1.2 gives 3 * 6 * 1.2 = 21.6 damage to each target
        // hit.
        float finalDamage = spellLevel * 6.0F * shooterPower;

        List<AbstractSpell> schoolSpells = SpellRegistry.getSpellsForSchool(school);
        // The damage source is borrowed from the first spell registered for the school, or from
        // the sickness spell when the school has none. Which spell comes first depends on the
        // registry's list order.
        AbstractSpell repSpell = schoolSpells.isEmpty() ? ModSpells.SPELL_SICKNESS_SPELL.get() : schoolSpells.get(0);

        SpellDamageSource damageSource = repSpell.getDamageSource(projectile, shooter);
        float radius = ArcaneEffectScaling.explosiveRadius(spellLevel);
        // The cube is only a coarse query; isWithinRadius below decides who is actually hit.
        AABB area = new AABB(
                projectile.m_20185_() - radius,
                projectile.m_20186_() - radius,
                projectile.m_20189_() - radius,
                projectile.m_20185_() + radius,
                projectile.m_20186_() + radius,
                projectile.m_20189_() + radius);

        for (LivingEntity target : projectile.m_9236_().m_45976_(LivingEntity.class, area)) {
            // Skips the shooter, entities allied to it, and ownable entities whose owner UUID is
            // the shooter's. A null shooter excludes nobody.
            if (shooter != null
                    && (target == shooter
                    || target.m_7307_(shooter)
                    || (target instanceof OwnableEntity owned && shooter.m_20148_().equals(owned.m_21805_())))) {
                continue;
            }
            if (!ArcaneEffectScaling.isWithinRadius(projectile, target, radius)) {
                continue;
            }

            // Every target takes the same damage; there is no falloff with distance.
            DamageSources.applyDamage(target, finalDamage, damageSource);
        }
    }

    /**
     * Compares resource ids rather than instances, so any instance carrying the same id counts as
     * sickness.
     */
    private static boolean isSpellSickness(AbstractSpell spell) {
        return spell.getSpellResource().equals(ModSpells.SPELL_SICKNESS_SPELL.get().getSpellResource());
    }

    private static boolean isSpellNullification(AbstractSpell spell) {
        return spell.getSpellResource().equals(ModSpells.SPELL_NULLIFICATION_SPELL.get().getSpellResource());
    }

    /**
     * The launcher is read only when the ammo carries no school, and only if the stack is
     * non-empty and converted.
     */
    private static SchoolType resolveLauncherSchool(ItemStack weapon, @Nullable SchoolType ammoSchool) {
        if (ammoSchool != null) {
            return ammoSchool;
        }
        if (!weapon.m_41619_() && SpellGunNBT.isConverted(weapon)) {
            SchoolType weaponSchool = SpellGunNBT.getSchool(weapon);
            if (weaponSchool != null) {
                return weaponSchool;
            }
        }
        return ModSchools.SPELLSLINGING.get();
    }

    private static SchoolType resolveThrowableSicknessSchool(@Nullable SchoolType ammoSchool) {
        return ammoSchool != null ? ammoSchool : ModSchools.SPELLSLINGING.get();
    }

    /**
     * Chooses what uninscribed ammo does; inscribed ammo ignores it.
     */
    private enum DefaultPayload {
        GENERIC_DAMAGE_ONLY,
        SICKNESS_FALLBACK,
        NULLIFICATION_FALLBACK
    }
}
