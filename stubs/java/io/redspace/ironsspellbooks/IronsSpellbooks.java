// Stand-in for ISS's main class: its registers on the mod bus, its attributes on every living entity, casting ticked per player.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegistryObject;

public class IronsSpellbooks {
    public static final String MODID = "irons_spellbooks";

    /**
     * This stub has a static entry that is handed the mod bus, whereas ISS's main class is a mod
     * constructor that fetches its own bus.
     */
    public static void init(IEventBus modBus) {
        SchoolRegistry.SCHOOLS.register(modBus);
        SpellRegistry.SPELLS.register(modBus);
        AttributeRegistry.ATTRIBUTES.register(modBus);
        ItemRegistry.ITEMS.register(modBus);
        UpgradeOrbTypeRegistry.ORB_TYPES.register(modBus);
        ParticleRegistry.PARTICLE_TYPES.register(modBus);
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeModificationEvent.class, IronsSpellbooks::onEntityAttributeModification);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.PlayerTickEvent.class, IronsSpellbooks::onPlayerTick);
    }

    private static void onEntityAttributeModification(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            for (RegistryObject<Attribute> attribute : AttributeRegistry.ATTRIBUTES.getEntries()) {
                event.add(type, attribute.get());
            }
        }
    }

    private static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            MagicData.getPlayerMagicData(event.player).tick(event.player);
        }
    }
}
