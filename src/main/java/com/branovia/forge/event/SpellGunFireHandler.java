package com.branovia.forge.event;

import com.branovia.forge.item.SpellGunItem;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.system.SpellWheelSync;
import com.mrcrayfish.guns.event.GunFireEvent;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Turns shots from converted guns into spell casts, spending one loaded spell slot per shot.
 */
@Mod.EventBusSubscriber
public class SpellGunFireHandler {

    /**
     * Cancel vanilla casts from the gun. Allow SWORD source through
     * (our own castSpell calls from GunFireEvent.Post bypass this).
     */
    @SubscribeEvent
    public static void onSpellPreCast(SpellPreCastEvent event) {
        // SWORD is the source this mod's own casts use. Any other cast while holding a spell gun
        // is cancelled.
        if (event.getCastSource() == CastSource.SWORD) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_21205_().m_41720_() instanceof SpellGunItem) {
            event.setCanceled(true);
        }
    }

    /**
     * Enforce cooldown checks and rate-limit CONTINUOUS spells to CYCLE_INTERVAL.
     */
    @SubscribeEvent
    public static void onGunFirePre(GunFireEvent.Pre event) {
        // Slot and cooldown state is read and written only on the server.
        if (event.isClient()) return;

        ItemStack heldGun = event.getStack();
        if (!SpellGunNBT.isConverted(heldGun)) return;

        List<SpellData> slots = SpellGunNBT.getSpellSlots(heldGun);
        if (slots.isEmpty()) return;

        int idx = SpellGunNBT.getActiveSlotIndex(heldGun);
        if (idx >= slots.size()) idx = 0;
        SpellData active = slots.get(idx);
        var spell = active.getSpell();

        ServerPlayer player = (ServerPlayer) event.getEntity();
        MagicData magicData = MagicData.getPlayerMagicData(player);
        // A cooldown on the active spell cancels the shot itself.
        if (magicData.getPlayerCooldowns().isOnCooldown(spell)) {
            event.setCanceled(true);
            return;
        }

        // Rate-limit CONTINUOUS spells (Mini Gun) while they're channeling
        if (((SpellGunItem) heldGun.m_41720_()).getOriginalGunId().m_135815_().equals("mini_gun")
                && spell.getCastType() == CastType.CONTINUOUS) {
            // While channeling, a shot passes only when (remaining + 1) is a multiple of
            // CYCLE_INTERVAL. With 10, remaining 9, 19, 29 pass: at most one shot per 10 ticks.
            if (magicData.isCasting()) {
                int remaining = magicData.getCastDurationRemaining();
                if ((remaining + 1) % SpellGunContinuousCastHandler.CYCLE_INTERVAL != 0) {
                    event.setCanceled(true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onGunFirePost(GunFireEvent.Post event) {
        if (event.isClient()) return;

        ItemStack heldGun = event.getStack();
        if (!SpellGunNBT.isConverted(heldGun)) return;

        List<SpellData> slots = SpellGunNBT.getSpellSlots(heldGun);
        if (slots.isEmpty()) {
            return;
        }

        ServerPlayer player = (ServerPlayer) event.getEntity();
        int idx = SpellGunNBT.getActiveSlotIndex(heldGun);
        if (idx >= slots.size()) idx = 0;

        SpellData active = slots.get(idx);
        AbstractSpell spell = active.getSpell();
        int level = active.getLevel();

        // Explosive ammo types (arcane grenades, missiles and stun grenades) are not
        // cast here on fire; the spell slot is still consumed right away.
        boolean isExplosiveSpellAmmo = false;
        // CONTINUOUS spells on the mini gun are cast by the server-side tick
        // handler on trigger hold -- not here per-shot.
        if (((SpellGunItem) heldGun.m_41720_()).getOriginalGunId().m_135815_().equals("mini_gun")
                && spell.getCastType() == CastType.CONTINUOUS) {
            // Returns before any slot is spent; the tick handler spends the slot when the trigger
            // is released.
            return;
        }

        ResourceLocation projId = ((SpellGunItem) heldGun.m_41720_()).getModifiedGun(heldGun).getProjectile().getItem();
        if (isExplosiveAmmo(projId)) {
            isExplosiveSpellAmmo = true;
        }

        if (isExplosiveSpellAmmo) {
            // Explosive ammo spends the slot without casting.
            slots.remove(idx);
            SpellGunNBT.setSpellSlots(heldGun, slots);

            int postDecrement = player.m_7500_() ? 0 : 1;
            // Same AmmoCount rule as the cast path below: 3 slots left gives 4, or 3 when
            // m_7500_() holds.
            heldGun.m_41784_().m_128405_("AmmoCount", slots.size() + postDecrement);

            int nextIdx = slots.isEmpty() ? 0 : idx % slots.size();
            SpellGunNBT.setActiveSlotIndex(heldGun, nextIdx);
            SpellWheelSync.syncLoadedSpells(heldGun, slots);

            return;
        }

        // Cast the spell immediately on a single shot.
        spell.castSpell(player.m_9236_(), level, player,
                CastSource.SWORD, false);

        // Removal comes after the cast; spell and level were read before it.
        slots.remove(idx);
        SpellGunNBT.setSpellSlots(heldGun, slots);

        // Add one for the ammo the gun consumes after this event;
        // in creative no ammo is consumed.
        int postDecrement = player.m_7500_() ? 0 : 1;
        // With 2 slots left this writes 3, which the gun's own decrement brings back to 2, so
        // rounds match loaded spells.
        heldGun.m_41784_().m_128405_("AmmoCount", slots.size() + postDecrement);

        int nextIdx = slots.isEmpty() ? 0 : idx % slots.size();
        SpellGunNBT.setActiveSlotIndex(heldGun, nextIdx);
        SpellWheelSync.syncLoadedSpells(heldGun, slots);
    }

    /**
     * Checks if the ammo is one of the explosive types that are not cast on fire.
     */
    private static boolean isExplosiveAmmo(ResourceLocation id) {
        // A gun with no projectile id is never treated as explosive.
        if (id == null) return false;
        String p = id.m_135815_();
        return p.equals("arcane_grenade") || p.equals("arcane_missile") || p.equals("arcane_stun_grenade");
    }
}
