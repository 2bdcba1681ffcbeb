package com.branovia.forge.client;

import com.branovia.forge.item.SpellGunItem;
import com.branovia.forge.network.C2SSpellShotContextPacket;
import com.branovia.forge.network.ModNetwork;
import com.mrcrayfish.guns.event.GunFireEvent;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Sends the spell gun's aim context (camera position and aim point) to the server when the player
 * fires on the client.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class SpellGunShotContextSender {
    @SubscribeEvent
    public static void onGunFirePre(GunFireEvent.Pre event) {
        // Only client-side firings of spell guns send a packet.
        if (!event.isClient()) return;
        if (!(event.getStack().m_41720_() instanceof SpellGunItem)) return;
        Minecraft mc = Minecraft.m_91087_();
        // If any of these client objects is missing, no packet is sent for this shot.
        if (mc.f_91074_ == null || mc.f_91063_ == null) return;
        Camera camera = mc.f_91063_.m_109153_();
        if (camera == null) return;

        Vec3 origin = camera.m_90583_();
        Vec3 target = resolveTarget(mc, camera);
        ModNetwork.CHANNEL.sendToServer(new C2SSpellShotContextPacket(origin, target));
    }

    private static Vec3 resolveTarget(Minecraft mc, Camera camera) {
        HitResult hit = mc.f_91077_;
        // A MISS result counts as no hit and falls through to the far point.
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS) {
            return hit.m_82450_();
        }
        // No block/entity hit under the cursor — project a far point along the camera forward vector so
        // the receiver can always reconstruct a direction.
        Vector3f fwd = camera.m_253058_();
        // Example: a camera at (0, 64, 0) with fwd (0, 0, 1) gives a target of (0, 64, 128).
        float length = 128f;
        return camera.m_90583_().m_82520_(fwd.x() * length, fwd.y() * length, fwd.z() * length);
    }
}
