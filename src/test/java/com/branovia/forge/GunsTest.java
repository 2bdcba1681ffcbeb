/*
 * Exercises spell guns through CGM's reload, shoot and client fire handlers. Reloading moves
 * spells off arcane ammo into gun slots one per tick, and a shot casts the active slot and removes
 * it. A cooldown blocks shots and other casts, and the mini gun channels while held. An empty gun
 * fires a spell bullet that deals the ammo school's damage, and a client shot leaves an aim
 * context for the server. The static helpers at the top build converted guns and arcane ammo the
 * way the workbench and recipes do and read results back; ExplosivesTest imports them too.
 */
package com.branovia.forge;

import static org.junit.jupiter.api.Assertions.*;

import com.branovia.forge.entity.SpellBulletProjectile;
import com.branovia.forge.init.ModEntities;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.network.SpellShotContextTracker;
import com.mrcrayfish.guns.client.handler.ShootingHandler;
import com.mrcrayfish.guns.common.network.ServerPlayHandler;
import com.mrcrayfish.guns.init.ModSyncedDataKeys;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.network.casting.OnCastStartedPacket;
import io.redspace.ironsspellbooks.network.casting.UpdateCastingStatePacket;
import io.redspace.ironsspellbooks.setup.PacketDistributor;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Jobs E1-E4 and E8 through CGM's reload, shot and client flows. */
class GunsTest {
    /**
     * Full school id; the school helper below takes only the path and adds the irons_spellbooks
     * namespace.
     */
    static final String FIRE = "irons_spellbooks:fire";
    static SchoolType school(String path) { return SchoolRegistry.getSchool(new ResourceLocation("irons_spellbooks", path)); }
    /**
     * Builds slot data at the given level, with the boolean argument false.
     */
    static SpellData spell(RegistryObject<AbstractSpell> spell, int level) { return new SpellData(spell.get(), level, false); }

    /** A converted gun as the workbench makes it, with loaded slots and as many rounds. */
    static ItemStack spellGun(RegistryObject<? extends Item> item, String school, int maxSlots, SpellData... slots) {
        ItemStack gun = new ItemStack(item.get());
        // 6.0F and the slot capacity go into the conversion data; every gun built through this
        // helper uses 6.0F.
        SpellGunNBT.writeConversionData(gun, school, 6.0F, maxSlots);
        SpellGunNBT.setSpellSlots(gun, Arrays.asList(slots));
        // AmmoCount is set to the number of loaded slots so the gun starts with one round per
        // spell, the state a finished reload leaves.
        gun.m_41784_().m_128405_("AmmoCount", slots.length);
        return gun;
    }

    /** Arcane ammo as the craft and inscribe recipes make it. */
    static ItemStack ammo(Item item, int count, SchoolType school, int level, AbstractSpell inscribed) {
        ItemStack stack = new ItemStack(item, count);
        // The ammo type is the registry path with a leading arcane_ removed, so
        // arcane_basic_bullet becomes basic_bullet and arcane_missile becomes missile.
        ArcaneBulletNBT.initialize(stack, ForgeRegistries.ITEMS.getKey(item).m_135815_().replaceFirst("^arcane_", ""));
        if (school != null) ArcaneBulletNBT.setBulletSchool(stack, school);
        // A level of 0 leaves the level unset.
        if (level > 0) ArcaneBulletNBT.setBulletLevel(stack, level);
        // An inscribed spell is written for the whole stack at no less than level 1, so a level of
        // 0 still inscribes at 1.
        if (inscribed != null) ArcaneBulletNBT.setUniformSpell(stack, inscribed.getSpellResource(), Math.max(1, level));
        return stack;
    }

    static Mob ahead(ServerPlayer player, double dz) {
        Mob mob = TestHost.mob(player, 0);
        mob.m_6034_(0, 0, dz);
        return mob;
    }

    /**
     * Scans every entity in the player's level and keeps the instances of type; callers take
     * element 0 as the projectile just fired.
     */
    static <T> List<T> entities(ServerPlayer player, Class<T> type) { return player.m_9236_().getEntities().stream().filter(type::isInstance).map(type::cast).toList(); }
    static List<AbstractSpell> slots(ItemStack gun) { return SpellGunNBT.getSpellSlots(gun).stream().map(SpellData::getSpell).toList(); }
    static int rounds(ItemStack gun) { return gun.m_41784_().m_128451_("AmmoCount"); }
    /**
     * Throws if the last damage was not spell damage, so callers confirm a hit first.
     */
    static AbstractSpell lastSpell(LivingEntity target) { return ((SpellDamageSource) target.getLastDamageSource()).spell(); }

    @Test
    void e1ReloadFeedsInscribedSpellsOneRoundAtATime() {
        ServerPlayer p = TestHost.startWithPlayer("GunsReload");
        ItemStack gun = spellGun(ModItems.SPELL_PISTOL, FIRE, 3);
        p.setMainHandItem(gun);
        ItemStack bullets = ammo(ModItems.ARCANE_BASIC_BULLET.get(), 5, null, 2, SpellRegistry.FIREBOLT.get());
        p.m_150109_().setItem(5, bullets);

        ShootingHandler.reload(true);
        assertTrue(ModSyncedDataKeys.RELOADING.getValue(p));
        assertEquals(0, rounds(gun), "capacity 3 minus 3 staged spells");
        // Each tick moves one spell from ammo to gun: after one tick 1 slot and 4 of 5 bullets,
        // after three ticks 3 slots and 2 bullets.
        TestHost.tick(p, 1);
        assertEquals(1, slots(gun).size());
        assertEquals(4, bullets.m_41613_());
        TestHost.tick(p, 2);
        assertFalse(ModSyncedDataKeys.RELOADING.getValue(p));
        assertEquals(List.of(SpellRegistry.FIREBOLT.get(), SpellRegistry.FIREBOLT.get(), SpellRegistry.FIREBOLT.get()), slots(gun));
        assertEquals(3, rounds(gun));
        assertEquals(2, bullets.m_41613_());
        assertEquals(2, ArcaneBulletNBT.getOrderedSpells(bullets).size(), "the ammo stack is normalised to its count");
        assertSame(SpellRegistry.FIREBOLT.get(), ISpellContainer.get(gun).getSpellAtIndex(2).getSpell(), "spell wheel synced");

        // Reloading again with all three slots filled does not start a reload.
        ShootingHandler.reload(true);
        assertFalse(ModSyncedDataKeys.RELOADING.getValue(p), "a full gun cancels the reload");

        // The last two rounds load a second gun; the next stack, whose stored spells are no longer
        // registered, is then normalised and left as it is.
        ItemStack unknown = ammo(ModItems.ARCANE_BASIC_BULLET.get(), 3, null, 0, null);
        ArcaneBulletNBT.setUniformSpell(unknown, new ResourceLocation("irons_spellbooks", "removed_spell"), 1);
        unknown.m_41764_(2);
        p.m_150109_().setItem(6, unknown);
        // A fresh pistol has three free slots but only two bullets remain in slot 5, so it gets
        // two spells and that stack empties; the unknown stack in slot 6 then stays at count 2
        // with its spells kept.
        p.setMainHandItem(spellGun(ModItems.SPELL_PISTOL, FIRE, 3));
        ShootingHandler.reload(true);
        TestHost.tick(p, 3);
        assertEquals(2, slots(p.m_21205_()).size());
        assertTrue(bullets.m_41619_());
        assertEquals(2, unknown.m_41613_());
        assertTrue(ArcaneBulletNBT.hasSpells(unknown));
    }

    @Test
    void e2ShotCastsTheActiveSlotWhichWrapsAndSetsTheRounds() {
        ServerPlayer p = TestHost.startWithPlayer("GunsFire");
        Mob mob = ahead(p, 6);
        ItemStack gun = spellGun(ModItems.SPELL_PISTOL, FIRE, 3,
                spell(SpellRegistry.FIREBOLT, 1), spell(SpellRegistry.ICICLE, 1), spell(SpellRegistry.ICICLE, 2));
        // Active index 2 points at the level 2 icicle, the last of three slots.
        SpellGunNBT.setActiveSlotIndex(gun, 2);
        p.setMainHandItem(gun);

        ServerPlayHandler.handleShoot(p);
        assertSame(SpellRegistry.ICICLE.get(), lastSpell(mob));
        float health = mob.getHealth();
        assertTrue(health < 20.0F);
        // Casting removes the active slot, leaving firebolt and the first icicle, so index 2 now
        // lies past the two remaining slots.
        assertEquals(List.of(SpellRegistry.FIREBOLT.get(), SpellRegistry.ICICLE.get()), slots(gun));
        assertEquals(0, SpellGunNBT.getActiveSlotIndex(gun), "index 2 of 3 wraps to 0");
        assertEquals(2, rounds(gun), "survival: slots + 1, less CGM's round");
        assertSame(SpellRegistry.ICICLE.get(), ISpellContainer.get(gun).getSpellAtIndex(1).getSpell(), "spell wheel synced");
        assertSame(SpellData.EMPTY, ISpellContainer.get(gun).getSpellAtIndex(2));
        // The shot also spawns a projectile; after five ticks it is gone with health unchanged, so
        // all damage came from the cast.
        SpellBulletProjectile ghost = entities(p, SpellBulletProjectile.class).get(0);
        TestHost.tick(p, 5);
        assertTrue(ghost.isRemoved());
        assertEquals(health, mob.getHealth(), "the ghost bullet does nothing");

        p.setCreative(true);
        // The active index wrapped to 0, so this shot spends the firebolt.
        ServerPlayHandler.handleShoot(p);
        assertEquals(List.of(SpellRegistry.ICICLE.get()), slots(gun));
        assertEquals(1, rounds(gun), "creative: slots, no round taken");
    }

    @Test
    void e2CooldownCancelsTheShotAndOtherCastsAreBlocked() {
        ServerPlayer p = TestHost.startWithPlayer("GunsCooldown");
        Mob mob = ahead(p, 6);
        // A spellbook firebolt puts the player on cooldown first; the gun below also holds a
        // firebolt, so its shot must be refused.
        assertTrue(SpellRegistry.FIREBOLT.get().attemptInitiateCast(ItemStack.f_41583_, 1, p.m_9236_(), p, CastSource.SPELLBOOK, true, "mainhand"));
        float health = mob.getHealth();
        assertTrue(health < 20.0F, "the spellbook cast hit");
        ItemStack gun = spellGun(ModItems.SPELL_PISTOL, FIRE, 3, spell(SpellRegistry.FIREBOLT, 1));
        p.setMainHandItem(gun);

        // The refused shot leaves the slot, the round and the mob's health untouched.
        ServerPlayHandler.handleShoot(p);
        assertEquals(1, slots(gun).size());
        assertEquals(1, rounds(gun));
        assertTrue(entities(p, SpellBulletProjectile.class).isEmpty());
        assertFalse(SpellRegistry.ICICLE.get().attemptInitiateCast(ItemStack.f_41583_, 1, p.m_9236_(), p, CastSource.SPELLBOOK, true, "mainhand"),
                "holding a spell gun cancels other casts");
        assertEquals(health, mob.getHealth());
    }

    @Test
    void e3MiniGunChannelsWhileHeldRateLimitsAndSpendsOnRelease() {
        ServerPlayer p = TestHost.startWithPlayer("GunsMini");
        ItemStack gun = spellGun(ModItems.SPELL_MINI_GUN, FIRE, 25,
                spell(SpellRegistry.FIRE_BREATH, 1), spell(SpellRegistry.FIREBOLT, 1));
        // Rounds are set to 10, apart from the two slots, so the rate limit can be read from the
        // round count alone.
        gun.m_41784_().m_128405_("AmmoCount", 10);
        p.setMainHandItem(gun);
        MagicData magic = MagicData.getPlayerMagicData(p);

        // Holding the trigger for one tick starts a continuous cast of slot 0, fire breath, with
        // the sword cast source, and sends the casting-state and cast-started packets to this
        // player.
        ShootingHandler.setShooting(true);
        TestHost.tick(p, 1);
        assertTrue(magic.isCasting());
        assertEquals(CastSource.SWORD, magic.getCastSource());
        assertTrue(PacketDistributor.SENT.stream().anyMatch(s -> s.entity() == p && s.packet() instanceof UpdateCastingStatePacket u
                && u.spellId().equals("irons_spellbooks:fire_breath")));
        assertTrue(PacketDistributor.SENT.stream().anyMatch(s -> s.entity() == p && s.packet() instanceof OnCastStartedPacket));
        // Twenty shot attempts over twenty ticks pass the limit twice at one per 10 ticks, so 10 -
        // 2 = 8 rounds remain.
        for (int i = 0; i < 20; i++) {
            ServerPlayHandler.handleShoot(p);
            TestHost.tick(p, 1);
        }
        assertEquals(8, rounds(gun), "one shot per 10 ticks while channelling");
        assertEquals(2, slots(gun).size(), "shots spend no slot while channelling");

        // Releasing the trigger ends the cast and only then spends the channelled fire breath
        // slot.
        ShootingHandler.setShooting(false);
        TestHost.tick(p, 1);
        assertFalse(magic.isCasting());
        assertEquals(List.of(SpellRegistry.FIREBOLT.get()), slots(gun));
    }

    @Test
    void e4SpellBulletDealsAmmoSchoolDamageAndRoundTrips() {
        ServerPlayer p = TestHost.startWithPlayer("GunsBullet");
        p.setCreative(true);
        Mob mob = ahead(p, 6);
        p.setMainHandItem(spellGun(ModItems.SPELL_PISTOL, FIRE, 3));
        // Ice ammo at level 0 and a pistol with no loaded slots, so the shot fires a spell bullet
        // instead of casting.
        p.m_150109_().setItem(4, ammo(ModItems.ARCANE_BASIC_BULLET.get(), 8, school("ice"), 0, null));

        ServerPlayHandler.handleShoot(p);
        SpellBulletProjectile bullet = entities(p, SpellBulletProjectile.class).get(0);
        assertFalse(bullet.m_20145_(), "an empty gun fires a real bullet");
        // Saving, loading into a new entity and saving again must give the same tag, so every
        // saved field is also read back.
        CompoundTag saved = bullet.saveWithoutId(new CompoundTag());
        SpellBulletProjectile loaded = ModEntities.SPELL_BULLET.get().create(p.m_9236_());
        loaded.load(saved);
        assertEquals(saved, loaded.saveWithoutId(new CompoundTag()));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Spawn data written on the server is read into an entity on the client level; zero
        // readable bytes afterwards means the reader consumed exactly what the writer wrote.
        bullet.writeSpawnData(buf);
        SpellBulletProjectile client = ModEntities.SPELL_BULLET.get().create(Minecraft.m_91087_().level);
        client.readSpawnData(buf);
        assertFalse(client.m_20145_());
        assertEquals(0, buf.readableBytes());

        TestHost.tick(p, 3);
        assertTrue(bullet.isRemoved());
        // One hit takes the mob from 20 to 14.
        assertEquals(14.0F, mob.getHealth(), 1.0E-4F);
        assertSame(school("ice"), lastSpell(mob).getSchoolType(), "the ammo's school wins over the gun's");

        TestHost.tick(p, 2);
        ServerPlayHandler.handleShoot(p);
        SpellBulletProjectile second = entities(p, SpellBulletProjectile.class).get(0);
        // The anti-magic hook is called directly on the second bullet before it can reach the mob.
        second.onAntiMagic(MagicData.getPlayerMagicData(p));
        assertTrue(second.isRemoved(), "anti-magic removes the bullet");
    }

    @Test
    void e8ClientShotSendsTheAimContextToTheServerTracker() throws InterruptedException {
        ServerPlayer p = TestHost.startWithPlayer("GunsAim");
        ItemStack gun = spellGun(ModItems.SPELL_PISTOL, FIRE, 3, spell(SpellRegistry.FIREBOLT, 1));
        p.setMainHandItem(gun);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_.setMainHandItem(gun.m_41777_());
        // A yaw of -90 degrees faces positive x, since the forward x is -sin(yaw) = -sin(-90°) =
        // 1; the direction check below relies on this.
        mc.f_91074_.setYRot(-90.0F);
        TestHost.tick(p, 1);

        assertTrue(ShootingHandler.fire());
        assertTrue(slots(gun).isEmpty(), "the shot reached the server");
        SpellShotContextTracker.ShotContext context = SpellShotContextTracker.peek(p);
        assertNotNull(context);
        assertEquals(mc.f_91074_.m_20188_(), context.cameraPosition().f_82480_, 1.0E-6);
        assertEquals(1.0, context.direction().f_82479_, 1.0E-6, "aimed along the camera's forward vector");
        // consume hands the stored context back once and clears it, so a second consume gives
        // null, while peek leaves it in place.
        assertSame(context, SpellShotContextTracker.consume(p));
        assertNull(SpellShotContextTracker.consume(p));

        // The item cooldown from the first shot is cleared so the second fire() succeeds; the 300
        // ms sleep then outlasts the context's age limit.
        mc.f_91074_.m_36335_().removeCooldown(gun.m_41720_());
        assertTrue(ShootingHandler.fire());
        Thread.sleep(300);
        assertNull(SpellShotContextTracker.peek(p), "contexts older than 250 ms are dropped");
    }
}
