// Stand-in for Minecraft's EntityType: factory, size and category of an entity kind, with its builder.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /**
     * A null factory makes create throw here. Minecraft builds the player type with a factory that
     * yields null, and also marks it as not summonable and not saved.
     */
    public static final EntityType<Player> PLAYER = register("player", new Builder<Player>(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player"));
    public static final EntityType<Mob> ZOMBIE = register("zombie", Builder.<Mob>m_20704_(Mob::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie"));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("item"));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean fireImmune, summonable;
    private final int trackingRange, updateInterval;
    /**
     * Attribute defaults kept on the type belong to this stub only. Forge collects them through an
     * attribute creation event.
     */
    private final Map<Attribute, Double> attributeDefaults = new LinkedHashMap<>();

    private EntityType(Builder<T> builder) {
        this.factory = builder.factory;
        this.category = builder.category;
        this.width = builder.width;
        this.height = builder.height;
        this.fireImmune = builder.fireImmune;
        this.summonable = builder.summonable;
        this.trackingRange = builder.trackingRange;
        this.updateInterval = builder.updateInterval;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    public T create(Level level) { return factory.create(this, level); }
    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public boolean fireImmune() { return fireImmune; }
    public Map<Attribute, Double> getAttributeDefaults() { return attributeDefaults; }
    public void addAttribute(Attribute attribute, double value) { attributeDefaults.put(attribute, value); }

    public ResourceLocation getKey() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null ? key : new ResourceLocation("minecraft", "unknown");
    }
    public String m_147048_() { return getKey().m_135815_(); }
    public String getDescriptionId() { return "entity." + getKey().m_135827_() + "." + getKey().m_135815_(); }
    @Override public String toString() { return getKey().toString(); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean fireImmune, summonable = true;
        private int trackingRange = 5, updateInterval = 3;
        private boolean velocityUpdates = true;
        private BiFunction<Object, Level, T> clientFactory;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> m_20698_() { summonable = false; return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        public Builder<T> m_20702_(int range) { trackingRange = range; return this; }
        public Builder<T> m_20717_(int interval) { updateInterval = interval; return this; }
        public Builder<T> setTrackingRange(int range) { return m_20702_(range); }
        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) { velocityUpdates = value; return this; }
        public Builder<T> setCustomClientFactory(BiFunction<Object, Level, T> clientFactory) { this.clientFactory = clientFactory; return this; }
        /**
         * Velocity updates and the client factory set on the builder are dropped when building
         * here. Forge carries both into the built type.
         */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(this); }
    }
}
