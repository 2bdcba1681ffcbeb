/*
 * Loads spells from arcane ammo into a converted spell gun in step with its reload animation. On
 * the reload pre event it reads at most as many spells as the gun has free slots from the first
 * matching arcane ammo stack, queues them per player, and lowers AmmoCount so the reload refills
 * one round per queued spell. On each server player tick at END it compares AmmoCount with a
 * stored baseline and moves one queued spell into the gun per round gained. When reloading stops
 * or the queue drains, AmmoCount is set to the slot count, the ammo stack is normalized and both
 * per-player maps are cleared.
 */
package com.branovia.forge.event;

import com.branovia.forge.item.ArcaneBulletItem;
import com.branovia.forge.item.SpellGunItem;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.system.SpellWheelSync;
import com.mrcrayfish.guns.event.GunReloadEvent;
import com.mrcrayfish.guns.init.ModSyncedDataKeys;
import com.mrcrayfish.guns.item.GunItem;
import com.mrcrayfish.guns.util.GunEnchantmentHelper;

import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class SpellGunReloadHandler {

    /**
     * A key present here marks a reload in progress for the tick handler; the queue holds the
     * spells still waiting for a round.
     */
    private static final Map<UUID, Queue<SpellData>> STAGED = new ConcurrentHashMap<>();
    /**
     * Last AmmoCount seen per player, the baseline from which each tick's deposited rounds are
     * measured.
     */
    private static final Map<UUID, Integer> PREV_AMMO = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onReloadPre(GunReloadEvent.Pre event) {
        if (event.isClient()) return;

        ItemStack gun = event.getStack();
        if (!SpellGunNBT.isConverted(gun)) return;

        Player player = event.getEntity();

        // Read from gun's own spellSlots tag, not from the stored ArcaneBulletNBT
        List<SpellData> current = SpellGunNBT.getSpellSlots(gun);
        int maxSpells = SpellGunNBT.getMaxSpellSlots(gun);

        // Gun is full -- prevent reload entirely
        if (current.size() >= maxSpells) {
            // For example, six spells loaded in a six-slot gun cancel the reload outright.
            event.setCanceled(true);
            return;
        }

        ItemStack arcaneAmmo = findMatchingArcaneAmmo(player, gun);
        // findMatchingArcaneAmmo returns the empty stack when nothing fits; the reload then goes
        // ahead uncancelled but stages no spells.
        if (arcaneAmmo.m_41619_()) {
            // No arcane ammo -- sync gun state (keep existing spells or clear)
            if (current.isEmpty()) {
                SpellWheelSync.clearSpells(gun);
            } else {
                SpellWheelSync.syncLoadedSpells(gun, current);
            }
            return;
        }
        if (!ArcaneBulletNBT.hasSpells(arcaneAmmo)) {
            if (current.isEmpty()) {
                SpellWheelSync.clearSpells(gun);
            } else {
                SpellWheelSync.syncLoadedSpells(gun, current);
            }
            return;
        }

        // Load spells -- at most as many as the gun has free slots
        int available = maxSpells - current.size();
        // For example, a six-slot gun holding two spells reads at most four spells from the ammo.
        List<SpellData> toLoad = ArcaneBulletNBT.readSpells(arcaneAmmo, available);

        if (toLoad.isEmpty()) {
            // Ammo that yields no spells cancels the reload instead of refilling plain rounds.
            event.setCanceled(true);
            return;
        }

        // Stage the spells for tick-based feeding
        STAGED.put(player.m_20148_(), new ArrayDeque<>(toLoad));

        // Lower the gun's AmmoCount so the reload refills exactly one round per staged spell.
        GunItem gi = (GunItem) gun.m_41720_();
        int maxAmmo = GunEnchantmentHelper.getAmmoCapacity(gun, gi.getModifiedGun(gun));
        if (maxAmmo > 0) {
            // With a capacity of 30 and four staged spells, AmmoCount becomes 26, leaving exactly
            // four rounds to refill; the max clamps the count at zero when there are more spells
            // than the capacity.
            gun.m_41784_().m_128405_("AmmoCount", Math.max(0, maxAmmo - toLoad.size()));
        }

        // Snapshot AmmoCount as the baseline so the tick handler measures deposit deltas correctly.
        PREV_AMMO.put(player.m_20148_(), gun.m_41784_().m_128451_("AmmoCount"));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;

        Player player = event.player;
        UUID uuid = player.m_20148_();

        // Players with no staged reload leave right away, so most ticks do no further work.
        if (!STAGED.containsKey(uuid)) return;

        ItemStack gun = player.m_21205_();
        if (!SpellGunNBT.isConverted(gun)) {
            // Switching to an unconverted item abandons the reload; any spells still queued are
            // dropped, not loaded.
            cleanup(uuid);
            return;
        }

        // Check for newly deposited bullets by comparing AmmoCount to our last baseline.
        // We set baseline at reload start, so first compare is always against that.
        int prevAmmo = PREV_AMMO.getOrDefault(uuid, 0);
        int curAmmo = gun.m_41784_().m_128451_("AmmoCount");

        if (curAmmo > prevAmmo) {
            // New bullet deposited -- pop spells from queue
            Queue<SpellData> queue = STAGED.get(uuid);
            // For example, a baseline of 26 and a current count of 28 poll two spells; the loop
            // stops early if the queue runs dry.
            int delta = curAmmo - prevAmmo;
            List<SpellData> slots = SpellGunNBT.getSpellSlots(gun);

            for (int i = 0; i < delta && !queue.isEmpty(); i++) {
                slots.add(queue.poll());
            }
            SpellGunNBT.setSpellSlots(gun, slots);
            SpellWheelSync.syncLoadedSpells(gun, slots);
            // The baseline moves only after a gain, so each deposited round is counted once.
            PREV_AMMO.put(uuid, curAmmo);
        }

        // Check if reload is still running via ModSyncedDataKeys
        boolean stillReloading = ModSyncedDataKeys.RELOADING.getValue(player);
        Queue<SpellData> queue = STAGED.get(uuid);

        // The reload finishes when it stops, even early with spells left unloaded, or as soon as
        // every queued spell has been placed.
        if (!stillReloading || (queue != null && queue.isEmpty())) {
            List<SpellData> slots = SpellGunNBT.getSpellSlots(gun);
            int realAmmo = slots.size();
            // Rounds are forced to equal loaded spells; for example, two old spells plus four
            // loaded gives AmmoCount 6.
            gun.m_41784_().m_128405_("AmmoCount", realAmmo);

            // The ammo is looked up again instead of being kept from reload start, and only a
            // stack that still holds spells is normalized.
            ItemStack arcaneAmmo = findMatchingInscribedArcaneAmmo(player, gun);
            if (!arcaneAmmo.m_41619_()) {
                ArcaneBulletNBT.normalizeAfterReload(arcaneAmmo);
            }
            cleanup(uuid);
        }
    }

    private static ItemStack findMatchingArcaneAmmo(Player player, ItemStack gun) {
        Item requiredAmmo = getRequiredAmmoItem(gun);
        if (requiredAmmo == null) return ItemStack.f_41583_;

        // Returns the first stack in f_35974_ order that is the gun's required item, an
        // ArcaneBulletItem and passes isArcaneBullet.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(requiredAmmo) && stack.m_41720_() instanceof ArcaneBulletItem && ArcaneBulletNBT.isArcaneBullet(stack)) {
                return stack;
            }
        }

        return ItemStack.f_41583_;
    }

    private static ItemStack findMatchingInscribedArcaneAmmo(Player player, ItemStack gun) {
        ItemStack stack = findMatchingArcaneAmmo(player, gun);
        return !stack.m_41619_() && ArcaneBulletNBT.hasSpells(stack) ? stack : ItemStack.f_41583_;
    }

    private static Item getRequiredAmmoItem(ItemStack gun) {
        if (gun.m_41720_() instanceof SpellGunItem spellGunItem) {
            ResourceLocation ammoId = spellGunItem.getModifiedGun(gun).getProjectile().getItem();
            // Yields null when the projectile has no item id, which makes the ammo search return
            // the empty stack.
            return ammoId != null ? ForgeRegistries.ITEMS.getValue(ammoId) : null;
        }
        return null;
    }

    private static void cleanup(UUID uuid) {
        // Both maps are cleared together, so the tick handler stops for this player.
        STAGED.remove(uuid);
        PREV_AMMO.remove(uuid);
    }
}
