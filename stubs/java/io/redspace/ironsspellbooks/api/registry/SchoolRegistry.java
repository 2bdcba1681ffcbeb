// Stand-in for ISS's SchoolRegistry: the schools registry, with ISS's fire and ice schools.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

public class SchoolRegistry {
    public static final ResourceKey<Registry<SchoolType>> SCHOOL_REGISTRY_KEY =
            ResourceKey.createRegistryKey(new ResourceLocation(IronsSpellbooks.MODID, "schools"));
    public static final Supplier<IForgeRegistry<SchoolType>> REGISTRY = () -> ForgeRegistry.of(SCHOOL_REGISTRY_KEY.m_135782_());
    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SCHOOL_REGISTRY_KEY, IronsSpellbooks.MODID);

    /**
     * Only fire and ice are registered here, while ISS also registers further schools such as
     * holy, ender and lightning.
     */
    public static final RegistryObject<SchoolType> FIRE = SCHOOLS.register("fire", () -> school("fire", ChatFormatting.GOLD,
            AttributeRegistry.FIRE_SPELL_POWER, AttributeRegistry.FIRE_MAGIC_RESIST));
    public static final RegistryObject<SchoolType> ICE = SCHOOLS.register("ice", () -> school("ice", ChatFormatting.AQUA,
            AttributeRegistry.ICE_SPELL_POWER, AttributeRegistry.ICE_MAGIC_RESIST));

    private static SchoolType school(String name, ChatFormatting color, RegistryObject<net.minecraft.world.entity.ai.attributes.Attribute> power,
                                     RegistryObject<net.minecraft.world.entity.ai.attributes.Attribute> resist) {
        ResourceLocation id = new ResourceLocation(IronsSpellbooks.MODID, name);
        // Every school here gets the same vanilla cast sound, while ISS gives each school its own
        // cast sound.
        return new SchoolType(id, ItemTags.create(new ResourceLocation(IronsSpellbooks.MODID, name + "_focus")),
                Component.m_237115_("school.irons_spellbooks." + name).m_130940_(color), power, resist,
                () -> SoundEvents.f_11862_, ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(IronsSpellbooks.MODID, name + "_magic")));
    }

    public static SchoolType getSchool(ResourceLocation id) {
        return REGISTRY.get().getValue(id);
    }
}
