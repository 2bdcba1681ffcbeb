// Stand-in for ISS's MagicData: a living entity's mana, casting state and spell cooldowns.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class MagicData {
    /**
     * Data lives in this static weak map keyed by entity, while ISS keeps a player's magic data in
     * a capability attached to the player.
     */
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();

    private final Cooldowns cooldowns = new Cooldowns();
    private float mana = 100;
    private boolean casting;
    private AbstractSpell castingSpell;
    private int castingSpellLevel;
    private int castDurationRemaining;
    private CastSource castSource;
    private String castingEquipmentSlot = "";
    private ItemStack castingItem = ItemStack.f_41583_;
    private long lastTickTime = Long.MIN_VALUE;

    public static synchronized MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> new MagicData());
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = Math.max(0, mana);
    }

    public boolean isCasting() {
        return casting;
    }

    public CastSource getCastSource() {
        return castSource;
    }

    public SpellData getCastingSpell() {
        return new SpellData(castingSpell, castingSpellLevel, false);
    }

    public int getCastDurationRemaining() {
        return castDurationRemaining;
    }

    public void setPlayerCastingItem(ItemStack stack) {
        this.castingItem = stack;
    }

    public Cooldowns getPlayerCooldowns() {
        return cooldowns;
    }

    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource castSource, String castingEquipmentSlot) {
        this.casting = true;
        this.castingSpell = spell;
        this.castingSpellLevel = spellLevel;
        this.castDurationRemaining = castDuration;
        this.castSource = castSource;
        this.castingEquipmentSlot = castingEquipmentSlot;
    }

    public void resetCastingState() {
        casting = false;
        castingSpell = null;
        castingSpellLevel = 0;
        castDurationRemaining = 0;
        castSource = null;
        castingEquipmentSlot = "";
        castingItem = ItemStack.f_41583_;
    }

    // One server tick: cooldowns run down; a continuous cast fires every 10 ticks and ends at zero.
    public void tick(LivingEntity entity) {
        long now = entity.m_9236_().m_46467_();
        if (now == lastTickTime) return;
        lastTickTime = now;
        cooldowns.tick();
        if (!casting) return;
        castDurationRemaining--;
        if (castingSpell.getCastType() == CastType.CONTINUOUS && castDurationRemaining % 10 == 0) {
            castingSpell.onCast(entity.m_9236_(), castingSpellLevel, entity, castSource, this);
        }
        if (castDurationRemaining <= 0) resetCastingState();
    }

    public static class Cooldowns {
        private final Map<String, Integer> remaining = new HashMap<>();

        public boolean isOnCooldown(AbstractSpell spell) {
            return remaining.getOrDefault(spell.getSpellId(), 0) > 0;
        }

        public int getCooldownRemaining(AbstractSpell spell) {
            return remaining.getOrDefault(spell.getSpellId(), 0);
        }

        public void addCooldown(AbstractSpell spell, int ticks) {
            if (ticks > 0) remaining.put(spell.getSpellId(), ticks);
        }

        void tick() {
            remaining.replaceAll((id, ticks) -> ticks - 1);
            remaining.values().removeIf(ticks -> ticks <= 0);
        }
    }
}
