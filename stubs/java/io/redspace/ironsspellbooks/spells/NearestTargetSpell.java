// Stand-in for ISS's fire and ice spells: each cast deals spell damage to the nearest other living entity within 16 blocks.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.damage.DamageSources;
import java.util.Comparator;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class NearestTargetSpell extends AbstractSpell {
    private static final double RANGE = 16;
    private final ResourceLocation id;
    private final DefaultConfig config;
    private final CastType castType;

    public NearestTargetSpell(String name, String school, CastType castType, int baseDamage, int damagePerLevel, double cooldownSeconds) {
        this.id = new ResourceLocation(IronsSpellbooks.MODID, name);
        this.castType = castType;
        this.baseSpellPower = baseDamage;
        this.spellPowerPerLevel = damagePerLevel;
        this.baseManaCost = 10;
        this.manaCostPerLevel = 5;
        this.config = new DefaultConfig(cfg -> cfg.setMaxLevel(5).setCooldownSeconds(cooldownSeconds)
                .setSchoolResource(new ResourceLocation(IronsSpellbooks.MODID, school)));
    }

    @Override
    public ResourceLocation getSpellResource() {
        return id;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return config;
    }

    @Override
    public CastType getCastType() {
        return castType;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        AABB area = new AABB(entity.m_20185_() - RANGE, entity.m_20186_() - RANGE, entity.m_20189_() - RANGE,
                entity.m_20185_() + RANGE, entity.m_20186_() + RANGE, entity.m_20189_() + RANGE);
        level.m_45976_(LivingEntity.class, area).stream()
                .filter(target -> target != entity && distanceSqr(entity, target) <= RANGE * RANGE)
                .min(Comparator.comparingDouble(target -> distanceSqr(entity, target)))
                .ifPresent(target -> DamageSources.applyDamage(target,
                        (float) ((baseSpellPower + spellPowerPerLevel * (spellLevel - 1)) * getSchoolType().getPowerFor(entity)),
                        getDamageSource(entity, entity)));
    }

    private static double distanceSqr(Entity a, Entity b) {
        double dx = a.m_20185_() - b.m_20185_(), dy = a.m_20186_() - b.m_20186_(), dz = a.m_20189_() - b.m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }
}
