// Stand-in for ISS's UpgradeOrbTypeRegistry: the upgrade orb types registry with the fire and ice power orbs.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;

public class UpgradeOrbTypeRegistry {
    public static final ResourceKey<Registry<UpgradeOrbType>> UPGRADE_ORB_REGISTRY_KEY =
            ResourceKey.createRegistryKey(new ResourceLocation(IronsSpellbooks.MODID, "upgrade_orb_type"));
    public static final DeferredRegister<UpgradeOrbType> ORB_TYPES = DeferredRegister.create(UPGRADE_ORB_REGISTRY_KEY, IronsSpellbooks.MODID);

    public static final ResourceKey<UpgradeOrbType> FIRE_SPELL_POWER = orb("fire_power", new UpgradeOrbType(AttributeRegistry.FIRE_SPELL_POWER, 0.05));
    public static final ResourceKey<UpgradeOrbType> ICE_SPELL_POWER = orb("ice_power", new UpgradeOrbType(AttributeRegistry.ICE_SPELL_POWER, 0.05));

    private static ResourceKey<UpgradeOrbType> orb(String name, UpgradeOrbType type) {
        ORB_TYPES.register(name, () -> type);
        return ResourceKey.m_135785_(UPGRADE_ORB_REGISTRY_KEY, new ResourceLocation(IronsSpellbooks.MODID, name));
    }
}
