// Stand-in for CGM's mod class: its guns, ammo and entities registered through DeferredRegisters, plus its listeners.
package com.mrcrayfish.guns;

import com.mrcrayfish.guns.client.handler.GunRenderingHandler;
import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.common.network.ServerPlayHandler;
import com.mrcrayfish.guns.crafting.WorkbenchRecipe;
import com.mrcrayfish.guns.entity.GrenadeEntity;
import com.mrcrayfish.guns.entity.MissileEntity;
import com.mrcrayfish.guns.entity.ProjectileEntity;
import com.mrcrayfish.guns.entity.ThrowableGrenadeEntity;
import com.mrcrayfish.guns.entity.ThrowableStunGrenadeEntity;
import com.mrcrayfish.guns.item.AmmoItem;
import com.mrcrayfish.guns.item.GrenadeItem;
import com.mrcrayfish.guns.item.GunItem;
import com.mrcrayfish.guns.item.StunGrenadeItem;
import com.mrcrayfish.guns.network.PacketHandler;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Unlike CGM, which spreads its items and entities across separate init classes, everything is
 * registered from this one class.
 */
public class GunMod {
    public static final String MOD_ID = "cgm";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    public static final RegistryObject<EntityType<ProjectileEntity>> PROJECTILE = ENTITIES.register("projectile",
            () -> EntityType.Builder.<ProjectileEntity>m_20704_(ProjectileEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("projectile"));
    public static final RegistryObject<EntityType<GrenadeEntity>> GRENADE = ENTITIES.register("grenade",
            () -> EntityType.Builder.<GrenadeEntity>m_20704_(GrenadeEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("grenade"));
    public static final RegistryObject<EntityType<MissileEntity>> MISSILE = ENTITIES.register("missile",
            () -> EntityType.Builder.<MissileEntity>m_20704_(MissileEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("missile"));
    public static final RegistryObject<EntityType<ThrowableGrenadeEntity>> THROWABLE_GRENADE = ENTITIES.register("throwable_grenade",
            () -> EntityType.Builder.<ThrowableGrenadeEntity>m_20704_(ThrowableGrenadeEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("throwable_grenade"));
    public static final RegistryObject<EntityType<ThrowableStunGrenadeEntity>> THROWABLE_STUN_GRENADE = ENTITIES.register("throwable_stun_grenade",
            () -> EntityType.Builder.<ThrowableStunGrenadeEntity>m_20704_(ThrowableStunGrenadeEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("throwable_stun_grenade"));

    static {
        // Each gun's damage, magazine size and fire rate are fixed in code here, while CGM reads
        // gun properties from data pack files.
        gun("pistol", "basic_bullet", 5.0F, 12, 4);
        gun("shotgun", "shell", 4.0F, 8, 15);
        gun("rifle", "advanced_bullet", 10.0F, 10, 12);
        gun("assault_rifle", "basic_bullet", 6.0F, 30, 3);
        gun("machine_pistol", "basic_bullet", 3.5F, 24, 2);
        gun("heavy_rifle", "advanced_bullet", 16.0F, 5, 20);
        gun("mini_gun", "basic_bullet", 4.0F, 100, 1);
        gun("bazooka", "missile", 20.0F, 1, 40);
        gun("grenade_launcher", "grenade", 15.0F, 6, 20);
        for (String ammo : new String[] {"basic_bullet", "advanced_bullet", "shell", "missile"}) {
            ITEMS.register(ammo, () -> new AmmoItem(new Item.Properties()));
        }
        ITEMS.register("grenade", () -> new GrenadeItem(new Item.Properties(), 80));
        ITEMS.register("stun_grenade", () -> new StunGrenadeItem(new Item.Properties(), 80));
    }

    private static void gun(String name, String ammo, float damage, int maxAmmo, int rate) {
        ITEMS.register(name, () -> new GunItem(new Item.Properties().m_41487_(1), Gun.of(new ResourceLocation(MOD_ID, ammo), damage, maxAmmo, rate)));
    }

    private static boolean gameBusReady;

    public static void init(IEventBus modBus) {
        ITEMS.register(modBus);
        ENTITIES.register(modBus);
        WorkbenchRecipe.registerType();
        // Packets and tick listeners are added only on the first init, so a later init registers
        // items and entities again without doubling the listeners.
        if (gameBusReady) return;
        gameBusReady = true;
        PacketHandler.register();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.PlayerTickEvent.class, ServerPlayHandler::onPlayerTick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.PlayerTickEvent.class, GunRenderingHandler::onPlayerTick);
    }
}
