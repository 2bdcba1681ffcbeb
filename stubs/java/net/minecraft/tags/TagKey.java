// Stand-in for Minecraft's TagKey: a named tag of a registry, with the entries bound to it.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceLocation registry;
    private final ResourceLocation location;
    /**
     * Membership is kept on the key itself in this stub. Minecraft's TagKey holds only the
     * registry and the location, and membership is asked of the registry's holders.
     */
    private final Set<T> members = ConcurrentHashMap.newKeySet();

    private TagKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) KEYS.computeIfAbsent(registry.m_135782_() + "/" + location, k -> new TagKey<>(registry.m_135782_(), location));
    }

    public ResourceLocation location() { return location; }

    public boolean contains(T entry) { return members.contains(entry); }

    @Override
    public String toString() { return "TagKey[" + registry + " / " + location + "]"; }
}
