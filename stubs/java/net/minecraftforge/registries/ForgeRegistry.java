// Stand-in for Forge's ForgeRegistry: the one global registry per name, keeping insertion order.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    private ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ForgeRegistry<T> of(ResourceLocation registryName) {
        return (ForgeRegistry<T>) REGISTRIES.computeIfAbsent(registryName, ForgeRegistry::new);
    }

    // Every registry made so far: vanilla ("minecraft") ones first, then the rest, each by name.
    public static synchronized List<ForgeRegistry<?>> all() {
        List<ForgeRegistry<?>> list = new ArrayList<>(REGISTRIES.values());
        list.sort(Comparator.comparing((ForgeRegistry<?> r) -> !r.name.m_135827_().equals("minecraft"))
                .thenComparing(r -> r.name.toString()));
        return list;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate id " + key + " in registry " + name);
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        // A missing or null key gives null here, whereas Forge's defaulted registries, such as
        // items, return their default entry.
        return key == null ? null : byKey.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        // Likewise an unknown value gives null here, where a Forge defaulted registry returns its
        // default key.
        return value == null ? null : byValue.get(value);
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byKey.values());
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
