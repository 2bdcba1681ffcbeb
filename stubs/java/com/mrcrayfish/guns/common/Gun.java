// Stand-in for CGM's Gun: a gun's general and projectile stats, read from and written to NBT.
package com.mrcrayfish.guns.common;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * This stub keeps and writes to NBT only the rate, max ammo and four projectile stats, while CGM's
 * Gun also carries sections such as sounds, display and modules.
 */
public class Gun {
    private final General general = new General();
    private final Projectile projectile = new Projectile();

    public static Gun of(ResourceLocation ammo, float damage, int maxAmmo, int rate) {
        Gun gun = new Gun();
        gun.projectile.item = ammo;
        gun.projectile.damage = damage;
        gun.general.maxAmmo = maxAmmo;
        gun.general.rate = rate;
        return gun;
    }

    public General getGeneral() {
        return general;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("General", general.serializeNBT());
        tag.m_128365_("Projectile", projectile.serializeNBT());
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        if (tag.m_128425_("General", 10)) general.deserializeNBT(tag.m_128469_("General"));
        if (tag.m_128425_("Projectile", 10)) projectile.deserializeNBT(tag.m_128469_("Projectile"));
    }

    public Gun copy() {
        Gun gun = new Gun();
        gun.deserializeNBT(serializeNBT());
        return gun;
    }

    /**
     * CGM's hasAmmo also returns true when the stack's IgnoreAmmo flag is set, while this stub
     * reads only AmmoCount and gives false for a stack with no tag.
     */
    public static boolean hasAmmo(ItemStack gunStack) {
        CompoundTag tag = gunStack.m_41783_();
        return tag != null && tag.m_128451_("AmmoCount") > 0;
    }

    public static class General {
        private int rate = 1;
        private int maxAmmo;

        public int getRate() {
            return rate;
        }

        public int getMaxAmmo() {
            return maxAmmo;
        }

        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("Rate", rate);
            tag.m_128405_("MaxAmmo", maxAmmo);
            return tag;
        }

        public void deserializeNBT(CompoundTag tag) {
            if (tag.m_128441_("Rate")) rate = tag.m_128451_("Rate");
            if (tag.m_128441_("MaxAmmo")) maxAmmo = tag.m_128451_("MaxAmmo");
        }
    }

    public static class Projectile {
        private ResourceLocation item = new ResourceLocation("cgm", "basic_bullet");
        private float damage;
        private double speed = 4.0;
        private int life = 40;

        public ResourceLocation getItem() {
            return item;
        }

        public float getDamage() {
            return damage;
        }

        public double getSpeed() {
            return speed;
        }

        public int getLife() {
            return life;
        }

        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Item", item.toString());
            tag.m_128350_("Damage", damage);
            tag.m_128347_("Speed", speed);
            tag.m_128405_("Life", life);
            return tag;
        }

        public void deserializeNBT(CompoundTag tag) {
            if (tag.m_128441_("Item")) item = new ResourceLocation(tag.m_128461_("Item"));
            if (tag.m_128441_("Damage")) damage = tag.m_128457_("Damage");
            if (tag.m_128441_("Speed")) speed = tag.m_128459_("Speed");
            if (tag.m_128441_("Life")) life = tag.m_128451_("Life");
        }
    }
}
