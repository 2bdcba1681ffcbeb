// Stand-in for Minecraft's DamageSource: the damage type key and the direct and causing entities.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public ResourceKey<DamageType> typeKey() { return type; }

    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }

    @Nullable
    public Entity m_7639_() { return causingEntity; }

    /**
     * Shows the type key's location here, where Minecraft's shows the damage type's message id.
     */
    @Override
    public String toString() { return "DamageSource (" + type.m_135782_() + ")"; }
}
