// Stand-in for CGM's ThrowableStunGrenadeEntity: the thrown stun grenade.
package com.mrcrayfish.guns.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrowableStunGrenadeEntity extends ThrowableGrenadeEntity {
    public ThrowableStunGrenadeEntity(EntityType<? extends ThrowableGrenadeEntity> type, Level level) {
        super(type, level);
    }
}
