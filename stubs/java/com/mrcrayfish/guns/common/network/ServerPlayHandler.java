// Stand-in for CGM's ServerPlayHandler: the server side of shooting, reloading and workbench crafting.
package com.mrcrayfish.guns.common.network;

import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.common.ProjectileManager;
import com.mrcrayfish.guns.common.container.WorkbenchContainer;
import com.mrcrayfish.guns.crafting.WorkbenchRecipe;
import com.mrcrayfish.guns.event.GunFireEvent;
import com.mrcrayfish.guns.event.GunReloadEvent;
import com.mrcrayfish.guns.init.ModSyncedDataKeys;
import com.mrcrayfish.guns.item.GunItem;
import com.mrcrayfish.guns.util.GunEnchantmentHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerPlayHandler {
    public static void handleShoot(ServerPlayer player) {
        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof GunItem item)) return;
        if (!Gun.hasAmmo(stack) && !player.m_7500_()) return;
        if (player.m_36335_().isOnCooldown(item)) return;
        if (MinecraftForge.EVENT_BUS.post(new GunFireEvent.Pre(player, stack))) return;
        Level level = player.m_9236_();
        Gun gun = item.getModifiedGun(stack);
        Item ammo = ForgeRegistries.ITEMS.getValue(gun.getProjectile().getItem());
        // This stub spawns exactly one projectile per shot, while CGM's handler spawns as many as
        // the gun's projectile amount.
        level.m_7967_(ProjectileManager.getInstance().getFactory(ammo).create(level, player, stack, item, gun));
        player.m_36335_().addCooldown(item, gun.getGeneral().getRate());
        MinecraftForge.EVENT_BUS.post(new GunFireEvent.Post(player, stack));
        if (!player.m_7500_()) {
            CompoundTag tag = stack.m_41784_();
            tag.m_128405_("AmmoCount", Math.max(0, tag.m_128451_("AmmoCount") - 1));
        }
    }

    public static void handleShooting(ServerPlayer player, boolean shooting) {
        ModSyncedDataKeys.SHOOTING.setValue(player, shooting);
    }

    public static void handleReload(ServerPlayer player, boolean reload) {
        ItemStack stack = player.m_21205_();
        if (!reload || !(stack.m_41720_() instanceof GunItem)) {
            ModSyncedDataKeys.RELOADING.setValue(player, false);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new GunReloadEvent.Pre(player, stack))) return;
        ModSyncedDataKeys.RELOADING.setValue(player, true);
    }

    /**
     * In this stub reloading adds one round every server tick, while CGM paces reloads by the
     * gun's reload interval.
     */
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        if (event.phase != TickEvent.Phase.START || player.m_9236_().f_46443_ || !ModSyncedDataKeys.RELOADING.getValue(player)) return;
        ItemStack stack = player.m_21205_();
        ItemStack ammo = ItemStack.f_41583_;
        int capacity = 0, count = 0;
        if (stack.m_41720_() instanceof GunItem item) {
            Gun gun = item.getModifiedGun(stack);
            capacity = GunEnchantmentHelper.getAmmoCapacity(stack, gun);
            count = stack.m_41784_().m_128451_("AmmoCount");
            Item ammoItem = ForgeRegistries.ITEMS.getValue(gun.getProjectile().getItem());
            for (ItemStack slot : player.m_150109_().f_35974_) {
                if (!slot.m_41619_() && slot.m_150930_(ammoItem)) {
                    ammo = slot;
                    break;
                }
            }
        }
        if (count >= capacity || (ammo.m_41619_() && !player.m_7500_())) {
            ModSyncedDataKeys.RELOADING.setValue(player, false);
            return;
        }
        stack.m_41784_().m_128405_("AmmoCount", count + 1);
        if (!player.m_7500_()) ammo.m_41774_(1);
        if (count + 1 >= capacity) ModSyncedDataKeys.RELOADING.setValue(player, false);
    }

    public static void handleCraft(ServerPlayer player, ResourceLocation id, BlockPos pos) {
        if (!(player.f_36096_ instanceof WorkbenchContainer workbench) || !workbench.getPos().equals(pos)) return;
        if (!(player.m_20194_().m_129894_().m_44043_(id).orElse(null) instanceof WorkbenchRecipe recipe)) return;
        if (!recipe.hasMaterials(player)) return;
        recipe.consumeMaterials(player);
        Containers.m_18992_(player.m_9236_(), pos.m_123341_() + 0.5, pos.m_123342_() + 1.125, pos.m_123343_() + 0.5, recipe.getItem());
    }
}
