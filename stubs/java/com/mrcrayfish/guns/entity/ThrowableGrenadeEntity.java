// Stand-in for CGM's ThrowableGrenadeEntity: a thrown grenade that flies, counts its life and goes off.
package com.mrcrayfish.guns.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ThrowableGrenadeEntity extends Entity {
    @Nullable
    private Entity owner;
    private ItemStack item = ItemStack.f_41583_;
    private boolean shouldBounce;
    private float gravityVelocity = 0.03F;
    private int maxLife = 60;
    private int life;

    public ThrowableGrenadeEntity(EntityType<? extends ThrowableGrenadeEntity> type, Level level) {
        super(type, level);
    }

    public ThrowableGrenadeEntity(EntityType<? extends ThrowableGrenadeEntity> type, Level level, LivingEntity thrower, int maxLife) {
        this(type, level);
        m_5602_(thrower);
        m_6034_(thrower.m_20185_(), thrower.m_20188_() - 0.1, thrower.m_20189_());
        setMaxLife(maxLife > 0 ? maxLife : 60);
    }

    public void m_5602_(@Nullable Entity owner) {
        this.owner = owner;
    }

    @Nullable
    public Entity m_19749_() {
        return owner;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setShouldBounce(boolean shouldBounce) {
        this.shouldBounce = shouldBounce;
    }

    public void setGravityVelocity(float gravityVelocity) {
        this.gravityVelocity = gravityVelocity;
    }

    public void setMaxLife(int maxLife) {
        this.maxLife = maxLife;
    }

    /**
     * This stub moves straight through blocks and never reads shouldBounce. CGM's thrown grenade
     * collides with blocks and bounces off them when bouncing is set.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        m_20256_(new Vec3(motion.f_82479_ * 0.99, motion.f_82480_ * 0.99 - gravityVelocity, motion.f_82481_ * 0.99));
        if (!m_9236_().f_46443_ && ++life >= maxLife) {
            onDeath();
            m_146870_();
        }
    }

    /**
     * Empty in this stub, so an expiring grenade just disappears. CGM's grenade explodes here.
     */
    public void onDeath() {
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        life = compound.m_128451_("Life");
        maxLife = compound.m_128451_("MaxLife");
        shouldBounce = compound.m_128471_("ShouldBounce");
        gravityVelocity = compound.m_128457_("GravityVelocity");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128405_("Life", life);
        compound.m_128405_("MaxLife", maxLife);
        compound.m_128379_("ShouldBounce", shouldBounce);
        compound.m_128350_("GravityVelocity", gravityVelocity);
    }
}
