// Stand-in for Minecraft's RegistryAccess: the server's registries, viewed over the global registries of the same names.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

public class RegistryAccess {
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> registryKey) {
        ResourceLocation name = registryKey.m_135782_();
        if (ForgeRegistry.all().stream().noneMatch(r -> r.getRegistryName().equals(name))) {
            return Optional.empty();
        }
        ForgeRegistry<E> registry = ForgeRegistry.of(name);
        return Optional.of(key -> registry.getValue(key.m_135782_()));
    }
}
