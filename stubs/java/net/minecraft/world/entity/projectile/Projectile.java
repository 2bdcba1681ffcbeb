// Stand-in for Minecraft's Projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerId;
    @Nullable private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.m_20148_();
    }

    /**
     * The owner is found by scanning the level's entities, and the last match wins; Minecraft
     * looks the id up on a server level only.
     */
    @Nullable
    public Entity m_19749_() {
        if (owner == null && ownerId != null && m_9236_() != null) {
            for (Entity entity : m_9236_().getEntities()) if (ownerId.equals(entity.m_20148_())) owner = entity;
        }
        return owner;
    }
}
