// Stand-in for Minecraft's Entity: level, position, motion, rotation, identity, ticking and saved data.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;
    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    public int f_19797_;
    private boolean removed, invisible;
    @Nullable private String team;
    @Nullable private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Component m_7755_() { return Component.m_237115_(type.getDescriptionId()); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot; this.xRot = xRot; this.f_19859_ = yRot; this.f_19860_ = xRot;
    }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yHeadRot) { }
    public float m_20205_() { return type.getWidth(); }
    public float m_20206_() { return type.getHeight(); }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(-yRot), pitch = Math.toRadians(-xRot);
        double cos = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cos, Math.sin(pitch), Math.cos(yaw) * cos);
    }
    public boolean isInside(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        double half = m_20205_() / 2.0;
        return x + half >= minX && x - half <= maxX && y + m_20206_() >= minY && y <= maxY && z + half >= minZ && z - half <= maxZ;
    }

    public boolean m_20145_() { return invisible; }
    public void m_146870_() { removed = true; }
    public boolean isRemoved() { return removed; }
    public void unsetRemoved() { removed = false; }
    public boolean isAlive() { return !removed; }
    public void setTeam(@Nullable String team) { this.team = team; }
    /**
     * Teams are a plain name here, and ownership is checked for every entity. In Minecraft teams
     * are scoreboard teams, and the owner check sits in tamed animals' own override.
     */
    public boolean m_7307_(Entity other) {
        if (other == null) return false;
        if (team != null && team.equals(other.team)) return true;
        if (this instanceof OwnableEntity owned && other.uuid.equals(owned.m_21805_())) return true;
        return other instanceof OwnableEntity owned && uuid.equals(owned.m_21805_());
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Nullable public MinecraftServer m_20194_() { return level instanceof ServerLevel server ? server.getServer() : null; }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public void m_213846_(Component message) { }

    /**
     * Only counts ticks and keeps the last rotation here. Minecraft's entity tick also handles
     * fire, water, portals and the previous position.
     */
    public void m_8119_() {
        f_19797_++;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    protected void m_7380_(CompoundTag tag) { }
    protected void m_7378_(CompoundTag tag) { }

    /**
     * Writes the position as separate doubles and the UUID as a string, and leaves out motion.
     * Minecraft writes Pos, Motion and Rotation lists and stores the UUID as an int array.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128359_("UUID", uuid.toString());
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128350_("YRot", yRot); tag.m_128350_("XRot", xRot);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }
}
