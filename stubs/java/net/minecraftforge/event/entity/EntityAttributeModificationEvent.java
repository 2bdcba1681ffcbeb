// Stand-in for Forge's EntityAttributeModificationEvent: lets mods add attributes to living entity types.
package net.minecraftforge.event.entity;

import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    private final List<EntityType<? extends LivingEntity>> types;
    private final BiConsumer<EntityType<? extends LivingEntity>, Attribute> adder;

    // The loader gives the living entity types and what adding an attribute to one of them does.
    public EntityAttributeModificationEvent(List<EntityType<? extends LivingEntity>> types,
                                            BiConsumer<EntityType<? extends LivingEntity>, Attribute> adder) {
        this.types = List.copyOf(types);
        this.adder = adder;
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return types;
    }

    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute) {
        adder.accept(entityType, attribute);
    }
}
