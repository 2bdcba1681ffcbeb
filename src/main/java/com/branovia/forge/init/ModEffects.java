/*
 * Holds the deferred registry for two status effects, spell sickness and spell nullification, and
 * exposes accessors that resolve them. register must be called with the mod event bus before
 * either getter is used, since the getters resolve registry objects.
 */
package com.branovia.forge.init;

import com.branovia.EpicSpellSlingers;
import com.branovia.forge.effect.SchoolResistDebuffEffect;
import com.branovia.forge.effect.SchoolSpellNullificationEffect;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> REGISTER =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "irons_epic_spell_slingers");

    public static final RegistryObject<MobEffect> SPELL_SICKNESS =
            REGISTER.register("spell_sickness", SchoolResistDebuffEffect::new);
    public static final RegistryObject<MobEffect> SPELL_NULLIFICATION =
            REGISTER.register("spell_nullification", SchoolSpellNullificationEffect::new);

    private ModEffects() {
    }

    /**
     * Hooks the deferred register to the mod bus; without this call neither effect is created and
     * the getters fail to resolve.
     */
    public static void register(IEventBus modBus) {
        EpicSpellSlingers.LOGGER.info("[effect-bootstrap] registering static effects: spell_sickness, spell_nullification");
        REGISTER.register(modBus);
    }

    public static MobEffect getSicknessEffect() {
        return SPELL_SICKNESS.get();
    }

    public static MobEffect getNullificationEffect() {
        return SPELL_NULLIFICATION.get();
    }

    /**
     * Looks the effect up in the global effect registry; it can return null when the effect has no
     * registered id.
     */
    @Nullable
    public static ResourceLocation getEffectId(MobEffect effect) {
        return ForgeRegistries.MOB_EFFECTS.getKey(effect);
    }

}
