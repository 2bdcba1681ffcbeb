// Stand-in for ISS's AbstractSpell: a spell's settings, its cast hooks and the cast pipeline.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

public abstract class AbstractSpell {
    protected int baseManaCost;
    protected int manaCostPerLevel;
    protected int baseSpellPower;
    protected int spellPowerPerLevel;
    protected int castTime;

    public abstract ResourceLocation getSpellResource();

    public abstract DefaultConfig getDefaultConfig();

    public abstract CastType getCastType();

    public SchoolType getSchoolType() {
        return SchoolRegistry.getSchool(getDefaultConfig().schoolResource);
    }

    public String getSpellId() {
        return getSpellResource().toString();
    }

    public MutableComponent getDisplayName(Player player) {
        return Component.m_237115_("spell." + getSpellResource().m_135827_() + "." + getSpellResource().m_135815_());
    }

    public int getManaCost(int spellLevel) {
        return baseManaCost + manaCostPerLevel * (spellLevel - 1);
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of();
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return true;
    }

    public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
    }

    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }

    public SpellDamageSource getDamageSource(Entity projectile, Entity attacker) {
        return SpellDamageSource.source(projectile, attacker, this);
    }

    // A player's own cast (scroll or spellbook): pre-cast event, conditions, then the cast.
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player, CastSource castSource,
                                       boolean triggerCooldown, String castingEquipmentSlot) {
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) return false;
        MagicData magicData = MagicData.getPlayerMagicData(player);
        if (magicData.isCasting() || magicData.getPlayerCooldowns().isOnCooldown(this)) return false;
        boolean usesMana = castSource == CastSource.SPELLBOOK && !player.m_7500_();
        if (usesMana && magicData.getMana() < getManaCost(spellLevel)) return false;
        if (MinecraftForge.EVENT_BUS.post(new SpellPreCastEvent(player, getSpellId(), spellLevel, getSchoolType(), castSource))) return false;
        if (!checkPreCastConditions(level, spellLevel, player, magicData)) return false;
        if (usesMana) magicData.setMana(magicData.getMana() - getManaCost(spellLevel));
        // Every cast type fires at once here: no timed cast is started through initiateCast and
        // onServerPreCast is never called, while ISS begins a timed cast, with its pre-cast hook,
        // for spells that are not instant.
        castSpell(level, spellLevel, serverPlayer, castSource, triggerCooldown);
        if (castSource == CastSource.SCROLL && !player.m_7500_()) stack.m_41774_(1);
        return true;
    }

    public void castSpell(Level level, int spellLevel, ServerPlayer serverPlayer, CastSource castSource, boolean triggerCooldown) {
        MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
        onCast(level, spellLevel, serverPlayer, castSource, magicData);
        if (triggerCooldown) {
            magicData.getPlayerCooldowns().addCooldown(this, (int) Math.round(getDefaultConfig().cooldownInSeconds * 20));
        }
    }

    @Override
    public String toString() {
        return getSpellId();
    }
}
