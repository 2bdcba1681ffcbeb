// Stand-in for Forge's ForgeRegistries: the vanilla registries the mod reads, by their names.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    /**
     * Forge's class exposes many more registries and wraps the game's own; here each one is
     * fetched or made by ForgeRegistry.of.
     */
    public static final IForgeRegistry<Item> ITEMS = vanilla("item");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = vanilla("entity_type");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = vanilla("mob_effect");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = vanilla("attribute");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = vanilla("particle_type");

    private static <T> IForgeRegistry<T> vanilla(String path) {
        return ForgeRegistry.of(new ResourceLocation("minecraft", path));
    }
}
