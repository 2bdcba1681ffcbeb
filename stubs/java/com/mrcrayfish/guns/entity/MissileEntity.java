// Stand-in for CGM's MissileEntity: a launched missile that explodes on hit or expiry.
package com.mrcrayfish.guns.entity;

import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.item.GunItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MissileEntity extends ProjectileEntity {
    public MissileEntity(EntityType<? extends ProjectileEntity> type, Level level) {
        super(type, level);
    }

    public MissileEntity(EntityType<? extends ProjectileEntity> type, Level level, LivingEntity shooter, ItemStack weapon, GunItem item, Gun modifiedGun) {
        super(type, level, shooter, weapon, item, modifiedGun);
    }

    @Override
    protected void onHitEntity(Entity entity, Vec3 hitVec, Vec3 startVec, Vec3 endVec, boolean headshot) {
        // Radius is fixed at 5 on all three paths, where CGM reads its missile explosion radius
        // from config.
        GrenadeEntity.createExplosion(this, 5.0F);
    }

    @Override
    protected void onHitBlock(BlockState state, BlockPos pos, Direction face, double x, double y, double z) {
        GrenadeEntity.createExplosion(this, 5.0F);
    }

    @Override
    public void onExpired() {
        GrenadeEntity.createExplosion(this, 5.0F);
    }
}
