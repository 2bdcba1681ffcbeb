// Stand-in for CGM's GrenadeEntity: a launched grenade that explodes on hit or expiry.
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The explosion radius is fixed in code, 3 here and 5 in MissileEntity, where CGM reads both radii
 * from its config.
 */
public class GrenadeEntity extends ProjectileEntity {
    public GrenadeEntity(EntityType<? extends ProjectileEntity> type, Level level) {
        super(type, level);
    }

    public GrenadeEntity(EntityType<? extends ProjectileEntity> type, Level level, LivingEntity shooter, ItemStack weapon, GunItem item, Gun modifiedGun) {
        super(type, level, shooter, weapon, item, modifiedGun);
    }

    @Override
    protected void onHitEntity(Entity entity, Vec3 hitVec, Vec3 startVec, Vec3 endVec, boolean headshot) {
        createExplosion(this, 3.0F);
    }

    @Override
    protected void onHitBlock(BlockState state, BlockPos pos, Direction face, double x, double y, double z) {
        createExplosion(this, 3.0F);
    }

    @Override
    public void onExpired() {
        createExplosion(this, 3.0F);
    }

    /**
     * This stub only damages living entities within the radius, scaling linearly from full
     * projectile damage at the centre to none at the edge. CGM sets off a real level explosion
     * instead.
     */
    public static void createExplosion(ProjectileEntity source, float radius) {
        Vec3 center = source.m_20182_();
        AABB area = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius, center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        for (LivingEntity entity : source.m_9236_().m_45976_(LivingEntity.class, area)) {
            double distance = entity.m_20182_().m_82554_(center);
            if (distance < radius) {
                entity.m_6469_(source.m_9236_().m_269111_().m_269425_(), (float) (source.getDamage() * (1.0 - distance / radius)));
            }
        }
    }
}
