package com.branovia.forge.event;

import com.branovia.forge.item.SpellGunItem;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.system.SpellWheelSync;
import com.mrcrayfish.guns.init.ModSyncedDataKeys;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.network.casting.OnCastStartedPacket;
import io.redspace.ironsspellbooks.network.casting.UpdateCastingStatePacket;
import io.redspace.ironsspellbooks.setup.PacketDistributor;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Manages the server-side trigger-hold cast cycle for gun mode CONTINUOUS spells.
 *
 * <p>Uses the player tick (phase END) to detect when the trigger is held
 * and {@link MagicData#isCasting()} to drive the cast lifetime. Once isCasting
 * finishes, the handler starts the next cycle automatically while the trigger is
 * held.</p>
 *
 * <p>When the trigger is released during a cast, the cast is cancelled and the
 * active spell slot is consumed.</p>
 */
@Mod.EventBusSubscriber
public class SpellGunContinuousCastHandler {

    /**
     * Passed as the cast duration so the cast outlasts any trigger hold and normally ends only on
     * release. At 20 ticks per second, 72000 is one hour.
     */
    private static final int SUSTAIN_DURATION = 72000;

    /**
     * Shared with SpellGunFireHandler, which lets a channeling mini gun shot through only when
     * (remaining + 1) is a multiple of this.
     */
    public static final int CYCLE_INTERVAL = 10;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END phase only, so the check runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Skipped when m_5776_() holds; together with the ServerPlayer check, the cycle runs only
        // on the server.
        if (event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        ItemStack gun = player.m_21205_();
        if (!(gun.m_41720_() instanceof SpellGunItem spellGunItem)) return;
        // Only a gun whose original id path is "mini_gun" uses this cycle.
        if (!spellGunItem.getOriginalGunId().m_135815_().equals("mini_gun")) return;

        MagicData magicData = MagicData.getPlayerMagicData(player);
        boolean isShooting = ModSyncedDataKeys.SHOOTING.getValue(player);

        if (!isShooting) {
            // On release, only the CONTINUOUS SWORD-source cast this cycle started is cancelled,
            // and the active slot is then spent. A spell with a cast time fired per shot by
            // SpellGunFireHandler has already spent its own slot and keeps casting.
            if (magicData.isCasting() && magicData.getCastSource() == CastSource.SWORD
                    && magicData.getCastingSpell().getSpell().getCastType() == CastType.CONTINUOUS) {
                Utils.serverSideCancelCast(player);
                consumeActiveSlot(gun, player);
            }
            return;
        }

        // Already casting -- let the existing cycle run
        if (magicData.isCasting()) {
            return;
        }

        // Not casting, trigger held -- start a new cycle
        List<SpellData> slots = SpellGunNBT.getSpellSlots(gun);
        if (slots.isEmpty()) return;

        int idx = SpellGunNBT.getActiveSlotIndex(gun);
        // An index past the end, such as after slots shrank, falls back to slot 0.
        if (idx >= slots.size()) idx = 0;
        SpellData active = slots.get(idx);
        AbstractSpell spell = active.getSpell();

        // Non-CONTINUOUS spells are left to the per-shot handling in SpellGunFireHandler.
        if (spell.getCastType() != CastType.CONTINUOUS) return;
        // A cooldown blocks the cycle unless m_7500_() holds.
        if (magicData.getPlayerCooldowns().isOnCooldown(spell) && !player.m_7500_()) return;

        int level = active.getLevel();
        // The SWORD source lets this cast past SpellGunFireHandler's pre-cast cancel for spell
        // guns.
        magicData.initiateCast(spell, level, SUSTAIN_DURATION, CastSource.SWORD, "mainhand");
        magicData.setPlayerCastingItem(gun);
        spell.onServerPreCast(player.m_9236_(), level, player, magicData);

        // The caster gets its casting state; tracking players and the caster get the cast-start
        // notice.
        PacketDistributor.sendToPlayer(player,
                new UpdateCastingStatePacket(spell.getSpellId(), level, SUSTAIN_DURATION,
                        CastSource.SWORD, "mainhand"));
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new OnCastStartedPacket(player.m_20148_(), spell.getSpellId(), level));
    }

    /**
     * Removes the active spell and points the index at the slot that followed it.
     */
    private static void consumeActiveSlot(ItemStack gun, ServerPlayer player) {
        List<SpellData> slots = SpellGunNBT.getSpellSlots(gun);
        if (slots.isEmpty()) return;

        int idx = SpellGunNBT.getActiveSlotIndex(gun);
        if (idx >= slots.size()) idx = 0;

        slots.remove(idx);
        SpellGunNBT.setSpellSlots(gun, slots);

        // The next spell slides into the removed index; the modulo wraps at the end. Removing
        // index 2 of 3 leaves 2 slots and index 0.
        int nextIdx = slots.isEmpty() ? 0 : idx % slots.size();
        SpellGunNBT.setActiveSlotIndex(gun, nextIdx);

        SpellWheelSync.syncLoadedSpells(gun, slots);
    }
}
