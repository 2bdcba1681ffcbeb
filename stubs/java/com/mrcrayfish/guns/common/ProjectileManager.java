// Stand-in for CGM's ProjectileManager: the projectile factory registered for each ammo item.
package com.mrcrayfish.guns.common;

import com.mrcrayfish.guns.GunMod;
import com.mrcrayfish.guns.entity.GrenadeEntity;
import com.mrcrayfish.guns.entity.MissileEntity;
import com.mrcrayfish.guns.entity.ProjectileEntity;
import com.mrcrayfish.guns.item.GunItem;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ProjectileManager {
    private static final ProjectileManager INSTANCE = new ProjectileManager();
    /**
     * This default picks a missile or grenade entity by the ammo id's path, while CGM's default
     * factory always makes a plain ProjectileEntity and leaves other kinds to registered
     * factories.
     */
    private static final IProjectileFactory DEFAULT_FACTORY = (level, shooter, weapon, item, gun) ->
            switch (gun.getProjectile().getItem().m_135815_()) {
                case "missile" -> new MissileEntity(GunMod.MISSILE.get(), level, shooter, weapon, item, gun);
                case "grenade" -> new GrenadeEntity(GunMod.GRENADE.get(), level, shooter, weapon, item, gun);
                default -> new ProjectileEntity(GunMod.PROJECTILE.get(), level, shooter, weapon, item, gun);
            };
    private final Map<Item, IProjectileFactory> factories = new LinkedHashMap<>();

    public static ProjectileManager getInstance() {
        return INSTANCE;
    }

    public void registerFactory(Item ammo, IProjectileFactory factory) {
        factories.put(ammo, factory);
    }

    public IProjectileFactory getFactory(Item ammo) {
        return factories.getOrDefault(ammo, DEFAULT_FACTORY);
    }

    public Map<Item, IProjectileFactory> getFactories() {
        return Collections.unmodifiableMap(factories);
    }

    @FunctionalInterface
    public interface IProjectileFactory {
        ProjectileEntity create(Level level, LivingEntity shooter, ItemStack weapon, GunItem item, Gun modifiedGun);
    }
}
