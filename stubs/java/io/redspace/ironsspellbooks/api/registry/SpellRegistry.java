// Stand-in for ISS's SpellRegistry: the spells registry, with ISS's three fire and ice spells.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.spells.NearestTargetSpell;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

public class SpellRegistry {
    public static final ResourceLocation SPELL_REGISTRY_NAME = new ResourceLocation(IronsSpellbooks.MODID, "spells");
    public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SPELL_REGISTRY_NAME, IronsSpellbooks.MODID);

    /**
     * Only three spells are registered here, while ISS registers many more across its schools.
     */
    public static final RegistryObject<AbstractSpell> FIREBOLT = SPELLS.register("firebolt",
            () -> new NearestTargetSpell("firebolt", "fire", CastType.INSTANT, 8, 2, 3));
    public static final RegistryObject<AbstractSpell> FIRE_BREATH = SPELLS.register("fire_breath",
            () -> new NearestTargetSpell("fire_breath", "fire", CastType.CONTINUOUS, 2, 1, 12));
    public static final RegistryObject<AbstractSpell> ICICLE = SPELLS.register("icicle",
            () -> new NearestTargetSpell("icicle", "ice", CastType.INSTANT, 6, 2, 2));

    /**
     * The lookup result is returned as is, while ISS falls back to its empty "none" spell when the
     * id is not registered.
     */
    public static AbstractSpell getSpell(ResourceLocation id) {
        return ForgeRegistry.<AbstractSpell>of(SPELL_REGISTRY_NAME).getValue(id);
    }

    public static List<AbstractSpell> getSpellsForSchool(SchoolType school) {
        return ForgeRegistry.<AbstractSpell>of(SPELL_REGISTRY_NAME).getValues().stream()
                .filter(spell -> spell.getSchoolType() == school).toList();
    }
}
