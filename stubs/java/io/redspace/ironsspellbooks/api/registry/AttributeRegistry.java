// Stand-in for ISS's AttributeRegistry: the generic spell power and the fire/ice power and resist attributes.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AttributeRegistry {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, IronsSpellbooks.MODID);

    public static final RegistryObject<Attribute> SPELL_POWER = attribute("spell_power");
    public static final RegistryObject<Attribute> FIRE_SPELL_POWER = attribute("fire_spell_power");
    public static final RegistryObject<Attribute> FIRE_MAGIC_RESIST = attribute("fire_magic_resist");
    public static final RegistryObject<Attribute> ICE_SPELL_POWER = attribute("ice_spell_power");
    public static final RegistryObject<Attribute> ICE_MAGIC_RESIST = attribute("ice_magic_resist");

    private static RegistryObject<Attribute> attribute(String name) {
        return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.irons_spellbooks." + name, 1.0, 0.0, 100.0).m_22084_(true));
    }
}
