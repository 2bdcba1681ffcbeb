/*
 * Casts an inscribed spell as if the player stood at the projectile: castFromProjectile records
 * the caster's position, motion and rotations in a RotationSnapshot, moves and turns the caster to
 * the projectile's position and chosen direction, casts, then restores the snapshot.
 * resolveDirection picks the facing, and directionToYaw and directionToPitch turn it into angles
 * for the move. The call order capture, move, cast, restore is required, and restore sits in a
 * finally block so the caster is put back even when the cast throws.
 */
package com.branovia.forge.spell;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Casts registered Iron spells at a deployed projectile when ammo carries a
 * learned spell. The caster is temporarily moved to the projectile's position and
 * facing for the cast, then restored afterwards.
 */
public final class AmmoSpellCastHelper {
    private AmmoSpellCastHelper() {
    }

    public static void castFromProjectile(Entity projectile, ServerPlayer caster, AbstractSpell spell,
                                          int spellLevel, Vec3 projectileDirection) {
        // Returns without casting when the projectile's level flag is set or when the caster or
        // spell is null.
        if (projectile.m_9236_().m_5776_() || caster == null || spell == null) {
            return;
        }

        Vec3 detonationPos = projectile.m_20182_();
        Vec3 direction = resolveDirection(projectile, caster, projectileDirection);
        // The snapshot must be taken before the move below, or restore would only put back the
        // projectile-side pose.
        RotationSnapshot snapshot = RotationSnapshot.capture(caster);

        try {
            caster.m_7678_(detonationPos.f_82479_, detonationPos.f_82480_ - caster.m_20192_(), detonationPos.f_82481_,
                    directionToYaw(direction), directionToPitch(direction));
            // Zeroes the caster's motion so the cast sees a stationary caster at the detonation
            // point.
            caster.m_20256_(Vec3.f_82478_);
            caster.m_5616_(caster.m_146908_());
            // The fields that the snapshot stores as yHeadRotO, yBodyRot and yBodyRotO all get the
            // new yaw, so every rotation the spell might read agrees on one facing.
            caster.f_20886_ = caster.m_146908_();
            caster.f_20883_ = caster.m_146908_();
            caster.f_20884_ = caster.m_146908_();
            spell.castSpell(projectile.m_9236_(), spellLevel, caster, CastSource.SWORD, false);
        } finally {
            snapshot.restore(caster);
        }
    }

    private static Vec3 resolveDirection(Entity projectile, ServerPlayer caster, Vec3 projectileDirection) {
        // Candidates are tried in order: the supplied direction, the projectile's movement, the
        // projectile's look vector, then the caster's look. Near-zero vectors are skipped because
        // they have no usable direction to normalize.
        if (projectileDirection != null && projectileDirection.m_82556_() > 1.0E-6) {
            return projectileDirection.m_82541_();
        }

        Vec3 movement = projectile.m_20184_();
        if (movement.m_82556_() > 1.0E-6) {
            return movement.m_82541_();
        }

        Vec3 look = projectile.m_20154_();
        if (look.m_82556_() > 1.0E-6) {
            return look.m_82541_();
        }

        return caster.m_20154_().m_82541_();
    }

    /**
     * For example, (0, 0, 1) gives atan2(-0, 1) = 0 degrees and (-1, 0, 0) gives atan2(1, 0) = 90
     * degrees.
     */
    private static float directionToYaw(Vec3 direction) {
        return (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
    }

    /**
     * Expects a normalized vector so that y stays within asin's range; straight up (0, 1, 0) gives
     * -90 degrees.
     */
    private static float directionToPitch(Vec3 direction) {
        return (float) Math.toDegrees(-Math.asin(direction.f_82480_));
    }

    private record RotationSnapshot(
            Vec3 position,
            Vec3 deltaMovement,
            float yRot,
            float xRot,
            float yHeadRot,
            float yBodyRot,
            float yRotO,
            float xRotO,
            float yHeadRotO,
            float yBodyRotO
    ) {
        private static RotationSnapshot capture(ServerPlayer player) {
            return new RotationSnapshot(
                    player.m_20182_(),
                    player.m_20184_(),
                    player.m_146908_(),
                    player.m_146909_(),
                    player.m_6080_(),
                    player.f_20883_,
                    player.f_19859_,
                    player.f_19860_,
                    player.f_20886_,
                    player.f_20884_
            );
        }

        private void restore(ServerPlayer player) {
            player.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yRot, xRot);
            player.m_20256_(deltaMovement);
            player.m_5616_(yHeadRot);
            player.f_20886_ = yHeadRotO;
            player.f_20883_ = yBodyRot;
            player.f_20884_ = yBodyRotO;
            player.f_19859_ = yRotO;
            player.f_19860_ = xRotO;
        }
    }
}
