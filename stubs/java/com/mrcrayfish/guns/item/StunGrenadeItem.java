// Stand-in for CGM's StunGrenadeItem: a grenade item that throws a stun grenade.
package com.mrcrayfish.guns.item;

import com.mrcrayfish.guns.GunMod;
import com.mrcrayfish.guns.entity.ThrowableGrenadeEntity;
import com.mrcrayfish.guns.entity.ThrowableStunGrenadeEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class StunGrenadeItem extends GrenadeItem {
    public StunGrenadeItem(Item.Properties properties, int maxCookTime) {
        super(properties, maxCookTime);
    }

    @Override
    public ThrowableGrenadeEntity create(Level level, LivingEntity entity, int timeLeft) {
        ThrowableGrenadeEntity grenade = new ThrowableStunGrenadeEntity(GunMod.THROWABLE_STUN_GRENADE.get(), level);
        grenade.m_5602_(entity);
        grenade.m_6034_(entity.m_20185_(), entity.m_20188_() - 0.1, entity.m_20189_());
        grenade.setMaxLife(timeLeft > 0 ? timeLeft : 40);
        return grenade;
    }
}
