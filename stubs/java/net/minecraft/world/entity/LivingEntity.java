// Stand-in for Minecraft's LivingEntity: health and hurt, effects ticked each tick and saved, attributes with main-hand modifiers, held and used items.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * This stub fixes max health at 20, where Minecraft reads it from the max-health attribute.
 */
public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final AttributeMap attributes = new AttributeMap();
    private float health = 20.0F, maxHealth = 20.0F;
    @Nullable private DamageSource lastDamageSource;
    private ItemStack mainHand = ItemStack.f_41583_, useItem = ItemStack.f_41583_;
    private float yHeadRot;
    private int useItemRemaining;
    public float f_20883_, f_20884_, f_20886_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.getAttributeDefaults().forEach((attribute, value) -> attributes.getInstance(attribute).setBaseValue(value));
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, maxHealth)); }
    public float getMaxHealth() { return maxHealth; }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    @Nullable public DamageSource getLastDamageSource() { return lastDamageSource; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!isAlive() || m_9236_().m_5776_()) return false;
        lastDamageSource = source;
        setHealth(health - amount);
        return true;
    }

    public ItemStack m_21205_() { return mainHand; }
    public void setMainHandItem(ItemStack stack) { mainHand = stack; }
    public ItemStack m_21211_() { return useItem; }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public void startUsingItem(ItemStack stack) {
        useItem = stack;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }
    public void releaseUsingItem() {
        if (!useItem.m_41619_()) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        stopUsingItem();
    }
    public void stopUsingItem() { useItem = ItemStack.f_41583_; }

    @Override public float m_6080_() { return yHeadRot; }
    @Override public void m_5616_(float yHeadRot) { this.yHeadRot = yHeadRot; }
    /**
     * This is never null here, because the map makes any attribute on first use; Minecraft gives
     * null for one the entity lacks.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.getInstance(attribute); }
    /**
     * Main-hand modifiers are added on each read here, while Minecraft applies equipment modifiers
     * to the map during its tick.
     */
    public double m_21133_(Attribute attribute) {
        ItemStack held = m_21205_();
        return attributes.getInstance(attribute).getValue(held.m_41619_() ? null
                : held.m_41720_().getAttributeModifiers(EquipmentSlot.MAINHAND, held).get(attribute));
    }

    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance current = activeEffects.get(instance.getEffect());
        if (current == null) {
            activeEffects.put(instance.getEffect(), instance);
        } else if (!current.update(instance)) {
            return false;
        }
        onEffectChanged(instance.getEffect());
        return true;
    }
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public boolean m_21195_(MobEffect effect) {
        if (activeEffects.remove(effect) == null) return false;
        onEffectChanged(effect);
        return true;
    }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    protected void tickEffects() {
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance != null && !instance.tick(this) && activeEffects.get(effect) == instance) {
                activeEffects.remove(effect);
                onEffectChanged(effect);
            }
        }
    }

    // An effect was added, changed or removed; the server player hands that on to its client.
    protected void onEffectChanged(MobEffect effect) { }

    @Override
    protected void m_7380_(CompoundTag tag) {
        ListTag effects = new ListTag();
        for (MobEffectInstance instance : activeEffects.values()) effects.add(instance.save(new CompoundTag()));
        tag.m_128365_("ActiveEffects", effects);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        for (Tag effect : tag.m_128437_("ActiveEffects", 10)) {
            MobEffectInstance instance = MobEffectInstance.load((CompoundTag) effect);
            if (instance != null) m_7292_(instance);
        }
    }

    @Override
    public void m_8119_() {
        f_20884_ = f_20883_;
        f_20886_ = yHeadRot;
        super.m_8119_();
        tickEffects();
        if (m_6117_()) useItemRemaining--;
        // The entity is removed at once here; Minecraft keeps a dead entity for its death
        // animation first.
        if (isDeadOrDying()) m_146870_();
    }
}
