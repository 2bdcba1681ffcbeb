// Stand-in for CGM's GrenadeItem: held in use, then thrown as a ThrowableGrenadeEntity on release.
package com.mrcrayfish.guns.item;

import com.mrcrayfish.guns.GunMod;
import com.mrcrayfish.guns.entity.ThrowableGrenadeEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GrenadeItem extends AmmoItem {
    protected final int maxCookTime;

    public GrenadeItem(Item.Properties properties, int maxCookTime) {
        super(properties);
        this.maxCookTime = maxCookTime;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return maxCookTime;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (level.f_46443_) return;
        ThrowableGrenadeEntity grenade = create(level, entity, timeLeft);
        Vec3 look = entity.m_20154_();
        // This stub always throws at speed 1.5, whereas CGM scales throw strength with how long
        // the item was held.
        grenade.m_20256_(new Vec3(look.f_82479_ * 1.5, look.f_82480_ * 1.5, look.f_82481_ * 1.5));
        level.m_7967_(grenade);
        if (!(entity instanceof Player player && player.m_7500_())) stack.m_41774_(1);
    }

    public ThrowableGrenadeEntity create(Level level, LivingEntity entity, int timeLeft) {
        return new ThrowableGrenadeEntity(GunMod.THROWABLE_GRENADE.get(), level, entity, timeLeft);
    }
}
