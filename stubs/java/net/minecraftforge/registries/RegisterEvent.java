// Stand-in for Forge's RegisterEvent: fired once per registry on the mod buses so entries get added.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceLocation getRegistryName() {
        return registry.getRegistryName();
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceLocation registryName, ResourceLocation id, Supplier<T> value) {
        if (registryName.equals(getRegistryName())) ((ForgeRegistry<T>) registry).register(id, value.get());
    }
}
