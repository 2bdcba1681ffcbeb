// Stand-in for CGM's client shooting input: trigger held, a shot (client GunFireEvent.Pre, then the server) and reload.
package com.mrcrayfish.guns.client.handler;

import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.event.GunFireEvent;
import com.mrcrayfish.guns.init.ModSyncedDataKeys;
import com.mrcrayfish.guns.item.GunItem;
import com.mrcrayfish.guns.network.PacketHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

public class ShootingHandler {
    public static void setShooting(boolean shooting) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        ModSyncedDataKeys.SHOOTING.setValue(player, shooting);
        PacketHandler.CHANNEL.sendToServer(new PacketHandler.MessageShooting(shooting));
    }

    public static boolean fire() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof GunItem item) || (!Gun.hasAmmo(stack) && !player.m_7500_())) return false;
        if (player.m_36335_().isOnCooldown(item) || MinecraftForge.EVENT_BUS.post(new GunFireEvent.Pre(player, stack))) return false;
        // The shoot message carries no aim here, while CGM sends the player's rotation with each
        // shot.
        PacketHandler.CHANNEL.sendToServer(new PacketHandler.MessageShoot());
        player.m_36335_().addCooldown(item, item.getModifiedGun(stack).getGeneral().getRate());
        return true;
    }

    public static void reload(boolean reload) {
        PacketHandler.CHANNEL.sendToServer(new PacketHandler.MessageReload(reload));
    }
}
