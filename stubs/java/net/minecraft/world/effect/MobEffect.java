// Stand-in for Minecraft's MobEffect (with Forge's client hook): category, colour, names and the per-tick hooks living entities call.
package net.minecraft.world.effect;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    /**
     * Both hooks are empty or false here. Minecraft's base class carries the per-tick behaviour of
     * vanilla effects such as regeneration and poison, and says when they apply.
     */
    public void m_6742_(LivingEntity entity, int amplifier) { }
    public boolean m_6584_(int duration, int amplifier) { return false; }

    public String m_19481_() {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return key == null ? "effect.unregistered" : "effect." + key.m_135827_() + "." + key.m_135815_();
    }
    public Component m_19482_() { return Component.m_237115_(m_19481_()); }

    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) { }
}
