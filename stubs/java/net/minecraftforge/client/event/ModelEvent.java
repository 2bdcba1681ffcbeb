// Stand-in for Forge's ModelEvent: extra models to bake, and the end of a bake.
package net.minecraftforge.client.event;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent {
        private final Consumer<ResourceLocation> registrar;

        public RegisterAdditional(Consumer<ResourceLocation> registrar) {
            this.registrar = registrar;
        }

        public void register(ResourceLocation model) {
            registrar.accept(model);
        }
    }

    public static class BakingCompleted extends ModelEvent {
    }
}
