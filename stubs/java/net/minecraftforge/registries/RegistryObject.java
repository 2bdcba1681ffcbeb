// Stand-in for Forge's RegistryObject: a registry entry looked up by id when first asked for.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation registryName;
    private final ResourceLocation id;
    private T value;

    public RegistryObject(ResourceLocation registryName, ResourceLocation id) {
        this.registryName = registryName;
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isPresent() {
        return lookup() != null;
    }

    @Override
    public T get() {
        T found = lookup();
        if (found == null) throw new NullPointerException("Registry Object not present: " + id);
        return found;
    }

    private T lookup() {
        // Forge sets the value when registries update; here the first non-null lookup is cached
        // for good.
        if (value == null) value = ForgeRegistry.<T>of(registryName).getValue(id);
        return value;
    }
}
