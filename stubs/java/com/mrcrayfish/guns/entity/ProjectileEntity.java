// Stand-in for CGM's ProjectileEntity: a fired round that flies by its velocity and hits the first living entity on its path.
package com.mrcrayfish.guns.entity;

import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.item.GunItem;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class ProjectileEntity extends Entity {
    @Nullable
    protected LivingEntity shooter;
    protected int shooterId = -1;
    private ItemStack weapon = ItemStack.f_41583_;
    private Gun.Projectile projectile = new Gun.Projectile();
    private int life = projectile.getLife();

    public ProjectileEntity(EntityType<? extends Entity> type, Level level) {
        super(type, level);
    }

    public ProjectileEntity(EntityType<? extends Entity> type, Level level, LivingEntity shooter, ItemStack weapon, GunItem item, Gun modifiedGun) {
        this(type, level);
        this.shooter = shooter;
        this.shooterId = shooter.m_19879_();
        this.weapon = weapon;
        this.projectile = modifiedGun.getProjectile();
        this.life = projectile.getLife();
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        Vec3 look = shooter.m_20154_();
        double speed = projectile.getSpeed();
        m_20256_(new Vec3(look.f_82479_ * speed, look.f_82480_ * speed, look.f_82481_ * speed));
    }

    @Nullable
    public LivingEntity getShooter() {
        return shooter;
    }

    public ItemStack getWeapon() {
        return weapon;
    }

    public ItemStack getItem() {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(projectile.getItem()));
    }

    public float getDamage() {
        return projectile.getDamage();
    }

    /**
     * This stub checks only living entities along the path, so it never calls onHitBlock, applies
     * no gravity and always passes false for headshot. CGM also ray-traces blocks, calls
     * onHitBlock on impact, applies gravity when the projectile has it, and detects headshots.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 start = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 end = start.m_82520_(motion.f_82479_, motion.f_82480_, motion.f_82481_);
        if (!m_9236_().f_46443_) {
            AABB path = new AABB(Math.min(start.f_82479_, end.f_82479_) - 2, Math.min(start.f_82480_, end.f_82480_) - 3, Math.min(start.f_82481_, end.f_82481_) - 2,
                    Math.max(start.f_82479_, end.f_82479_) + 2, Math.max(start.f_82480_, end.f_82480_) + 1, Math.max(start.f_82481_, end.f_82481_) + 2);
            LivingEntity hit = null;
            double best = Double.MAX_VALUE;
            for (LivingEntity entity : m_9236_().m_45976_(LivingEntity.class, path)) {
                double t = entity == shooter ? -1 : clip(entity, start, motion);
                if (t >= 0 && t < best) {
                    hit = entity;
                    best = t;
                }
            }
            if (hit != null) {
                onHitEntity(hit, start.m_82520_(motion.f_82479_ * best, motion.f_82480_ * best, motion.f_82481_ * best), start, end, false);
                m_146870_();
                return;
            }
        }
        m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
        if (!m_9236_().f_46443_ && --life <= 0) {
            onExpired();
            m_146870_();
        }
    }

    private static double clip(Entity entity, Vec3 start, Vec3 motion) {
        double half = entity.m_20205_() / 2.0 + 0.3;
        double[] min = {entity.m_20185_() - half, entity.m_20186_() - 0.3, entity.m_20189_() - half};
        double[] max = {entity.m_20185_() + half, entity.m_20186_() + entity.m_20206_() + 0.3, entity.m_20189_() + half};
        double[] from = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] step = {motion.f_82479_, motion.f_82480_, motion.f_82481_};
        double enter = 0, exit = 1;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(step[axis]) < 1.0E-9) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) return -1;
                continue;
            }
            double t1 = (min[axis] - from[axis]) / step[axis], t2 = (max[axis] - from[axis]) / step[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? enter : -1;
    }

    /**
     * This stub deals the flat projectile damage from a plain level damage source. CGM's bullet
     * hit works out modified damage, including headshot and critical bonuses, and uses its own
     * bullet damage type.
     */
    protected void onHitEntity(Entity entity, Vec3 hitVec, Vec3 startVec, Vec3 endVec, boolean headshot) {
        entity.m_6469_(m_9236_().m_269111_().m_269425_(), getDamage());
    }

    protected void onHitBlock(BlockState state, BlockPos pos, Direction face, double x, double y, double z) {
    }

    public void onExpired() {
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        projectile = new Gun.Projectile();
        projectile.deserializeNBT(compound.m_128469_("Projectile"));
        life = compound.m_128451_("Life");
        shooterId = compound.m_128451_("ShooterId");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128365_("Projectile", projectile.serializeNBT());
        compound.m_128405_("Life", life);
        compound.m_128405_("ShooterId", shooterId);
    }

    public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.m_130079_(projectile.serializeNBT());
        buffer.writeInt(shooterId);
        buffer.writeInt(life);
    }

    public void readSpawnData(FriendlyByteBuf buffer) {
        projectile = new Gun.Projectile();
        projectile.deserializeNBT(buffer.m_130260_());
        shooterId = buffer.readInt();
        life = buffer.readInt();
        if (m_9236_().getEntity(shooterId) instanceof LivingEntity living) shooter = living;
    }
}
