// Stand-in for Forge's EntityRenderersEvent: the client registration of entity renderers.
package net.minecraftforge.client.event;

import java.util.function.BiConsumer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final BiConsumer<EntityType<?>, EntityRendererProvider<?>> registrar;

        public RegisterRenderers(BiConsumer<EntityType<?>, EntityRendererProvider<?>> registrar) {
            this.registrar = registrar;
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            registrar.accept(entityType, provider);
        }
    }
}
