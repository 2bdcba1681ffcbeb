/*
 * Drives arcane explosives end to end through CGM's shot and throw handlers and checks what lands
 * on a mob placed ahead. The cases are launched missiles and grenades, a stun grenade fired from a
 * stock launcher whose NBT names it as the projectile, hand-thrown grenades, and a grenade
 * carrying an inscribed spell. Each scenario starts its own player through TestHost, then fires or
 * throws. It then advances the world a few ticks with TestHost.tick so the projectile can fly and
 * detonate. Only after that are damage, particles and arcane effects read back through
 * ArcaneEffectState or the last spell damage source. The gun, ammo and lookup helpers come from
 * GunsTest by static import.
 */
package com.branovia.forge;

import static com.branovia.forge.GunsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.branovia.forge.entity.ArcaneGrenadeEntity;
import com.branovia.forge.entity.ArcaneMissileEntity;
import com.branovia.forge.entity.ArcaneStunGrenadeEntity;
import com.branovia.forge.entity.ArcaneThrowableGrenadeEntity;
import com.branovia.forge.entity.ArcaneThrowableStunGrenadeEntity;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.init.ModSchools;
import com.branovia.forge.util.ArcaneEffectState;
import com.mrcrayfish.guns.client.handler.ShootingHandler;
import com.mrcrayfish.guns.common.network.ServerPlayHandler;
import com.mrcrayfish.guns.entity.ThrowableGrenadeEntity;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Jobs E5-E7: launched and thrown arcane explosives and their payloads, through CGM's shot, flight and throw. */
class ExplosivesTest {
    /** The school whose spell dealt the missile's damage, for a bazooka of the given school and optional missiles. */
    private static String missileSchool(String name, String gunSchool, ItemStack missiles) {
        ServerPlayer p = TestHost.startWithPlayer(name);
        p.setCreative(true);
        Mob mob = ahead(p, 6);
        p.setMainHandItem(spellGun(ModItems.SPELL_BAZOOKA, gunSchool, 1));
        // With null the slot is left as it was, so the shot relies on the launcher alone; the
        // second and third calls in e5 use this to reach the launcher-school and fallback cases.
        if (missiles != null) p.m_150109_().setItem(3, missiles);
        ServerPlayHandler.handleShoot(p);
        TestHost.tick(p, 3);
        // The health check proves a hit landed before lastSpell casts the last damage source,
        // which would throw if the mob had taken no spell damage.
        assertTrue(mob.getHealth() < 20.0F);
        return lastSpell(mob).getSchoolType().getId().toString();
    }

    /**
     * The missile entity is captured right after the shot because three ticks later it has hit and
     * is removed; the checks then cover damage, the explosion particle, the shooter and school
     * precedence.
     */
    @Test
    void e5MissileDealsItsPayloadOnceWithTheSchoolOrderAmmoLauncherSpellslinging() {
        ServerPlayer p = TestHost.startWithPlayer("BoomMissile");
        p.setCreative(true);
        Mob mob = ahead(p, 6);
        p.setMainHandItem(spellGun(ModItems.SPELL_BAZOOKA, FIRE, 1));
        p.m_150109_().setItem(3, ammo(ModItems.ARCANE_MISSILE.get(), 4, school("ice"), 2, null));
        ServerPlayHandler.handleShoot(p);
        ArcaneMissileEntity missile = entities(p, ArcaneMissileEntity.class).get(0);
        TestHost.tick(p, 3);
        assertTrue(missile.isRemoved());
        assertEquals(20.0F - 2 * 6.0F, mob.getHealth(), 1.0E-4F, "level 2 x 6 at ice power 1.0");
        assertTrue(p.serverLevel().sentParticles.stream().anyMatch(s -> s.options() == ParticleTypes.f_123812_), "explosion visual");
        // Calling the expiry hook on a missile that already detonated must not apply the payload
        // again, so health stays at 20 - 12 = 8.
        missile.onExpired();
        assertEquals(8.0F, mob.getHealth(), 1.0E-4F, "the payload resolves once");
        assertEquals(20.0F, p.getHealth(), "the shooter is spared");

        // Three shots give the school precedence: ice on the ammo beats the fire launcher, a
        // launcher with no ammo school supplies fire, and an empty launcher school falls back to
        // spellslinging.
        assertEquals("irons_spellbooks:ice", missileSchool("BoomAmmo", FIRE, ammo(ModItems.ARCANE_MISSILE.get(), 1, school("ice"), 1, null)));
        assertEquals(FIRE, missileSchool("BoomLauncher", FIRE, null));
        assertEquals(ModSchools.SPELLSLINGING.get().getId().toString(), missileSchool("BoomFallback", "", null));
    }

    @Test
    void e5LaunchedGrenadeSickensAndStunGrenadeNullifies() {
        ServerPlayer p = TestHost.startWithPlayer("BoomGrenade");
        p.setCreative(true);
        Mob mob = ahead(p, 6);
        p.setMainHandItem(spellGun(ModItems.SPELL_GRENADE_LAUNCHER, FIRE, 1));
        // Two grenades with no school and level 3, so the fire school checked below can only come
        // from the launcher.
        p.m_150109_().setItem(3, ammo(ModItems.ARCANE_GRENADE.get(), 2, null, 3, null));
        ServerPlayHandler.handleShoot(p);
        ArcaneGrenadeEntity grenade = entities(p, ArcaneGrenadeEntity.class).get(0);
        TestHost.tick(p, 3);
        assertTrue(grenade.isRemoved());
        assertTrue(ArcaneEffectState.hasSickness(mob, school("fire")), "the launcher's school");
        // Level 3 gives amplifier 2, one below the level; the thrown case in e6 shows the same
        // rule with level 2 and amplifier 1.
        assertEquals(2, ArcaneEffectState.getSicknessAmplifier(mob, school("fire")));
        assertFalse(ArcaneEffectState.hasSickness(p, school("fire")));

        // A made-up CGM launcher loaded with arcane stun grenades.
        ServerPlayer q = TestHost.startWithPlayer("BoomStun");
        q.setCreative(true);
        Mob target = ahead(q, 6);
        // The stock launcher is pointed at the arcane stun grenade by nesting an Item string
        // inside Projectile inside the stack's Gun tag, so the shot uses the arcane entity without
        // any spell gun.
        ItemStack launcher = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cgm", "grenade_launcher")));
        CompoundTag projectile = new CompoundTag(), gun = new CompoundTag();
        projectile.m_128359_("Item", "irons_epic_spell_slingers:arcane_stun_grenade");
        gun.m_128365_("Projectile", projectile);
        launcher.m_41784_().m_128365_("Gun", gun);
        q.setMainHandItem(launcher);
        q.m_150109_().setItem(3, ammo(ModItems.ARCANE_STUN_GRENADE.get(), 2, school("ice"), 1, null));
        ServerPlayHandler.handleShoot(q);
        // Exactly one arcane stun entity proves the stock launcher spawned the arcane type.
        assertEquals(1, entities(q, ArcaneStunGrenadeEntity.class).size());
        TestHost.tick(q, 3);
        assertTrue(ArcaneEffectState.hasNullification(target, school("ice")));
        // The ammo's ice school limits the nullification to ice.
        assertFalse(ArcaneEffectState.hasNullification(target, school("fire")));
    }

    /** Holds the item in use, releases it after the given ticks and lets a mob stand where the grenade goes off. */
    private static <T extends ThrowableGrenadeEntity> Mob thrown(ServerPlayer p, ItemStack stack, int held, Class<T> type) {
        p.setMainHandItem(stack);
        p.startUsingItem(stack);
        TestHost.tick(p, held);
        p.releaseUsingItem();
        T grenade = entities(p, type).get(0);
        // The post-increment caps the loop at 100 passes, so a grenade that never goes off fails
        // the assertion below instead of hanging; each pass places the mob one unit off the
        // grenade's coordinates so it is inside the blast whenever the fuse ends.
        int ticks = 0;
        Mob mob = TestHost.mob(p, 0);
        while (!grenade.isRemoved() && ticks++ < 100) {
            mob.m_6034_(grenade.m_20185_() + 1, grenade.m_20186_(), grenade.m_20189_());
            TestHost.tick(p, 1);
        }
        assertTrue(grenade.isRemoved(), "the fuse ran out");
        return mob;
    }

    @Test
    void e6ThrownGrenadesCarryTheItemsPayload() {
        ServerPlayer p = TestHost.startWithPlayer("BoomThrow");
        ItemStack grenades = ammo(ModItems.ARCANE_GRENADE.get(), 3, school("ice"), 2, null);
        // Held for 50 ticks before release; the stun case below holds only 5, so both long and
        // short holds must end in a detonation.
        Mob mob = thrown(p, grenades, 50, ArcaneThrowableGrenadeEntity.class);
        // Three grenades went in and one was thrown, leaving two on the held stack.
        assertEquals(2, grenades.m_41613_());
        assertTrue(ArcaneEffectState.hasSickness(mob, school("ice")));
        // Ice at level 2 gives amplifier 1.
        assertEquals(1, ArcaneEffectState.getSicknessAmplifier(mob, school("ice")));
        assertFalse(ArcaneEffectState.hasSickness(p, school("ice")));

        ServerPlayer q = TestHost.startWithPlayer("BoomThrowStun");
        // This stun grenade has no school and level 1.
        Mob stunned = thrown(q, ammo(ModItems.ARCANE_STUN_GRENADE.get(), 1, null, 1, null), 5, ArcaneThrowableStunGrenadeEntity.class);
        assertTrue(ArcaneEffectState.hasNullification(stunned, school("fire")), "no school nullifies all schools");
        assertTrue(ArcaneEffectState.hasNullification(stunned, school("ice")));
        assertFalse(ArcaneEffectState.hasNullification(q, school("fire")));
    }

    @Test
    void e7InscribedSpellIsCastAtTheDetonationByTheShooter() {
        ServerPlayer p = TestHost.startWithPlayer("BoomInscribed");
        // A non-zero pitch lets the final check tell whether the shooter's rotation was restored
        // after the spell was cast at the detonation.
        p.setXRot(10.0F);
        Mob mob = ahead(p, 6);
        ItemStack launcher = spellGun(ModItems.SPELL_GRENADE_LAUNCHER, FIRE, 1);
        p.setMainHandItem(launcher);
        ItemStack grenades = ammo(ModItems.ARCANE_GRENADE.get(), 3, null, 1, SpellRegistry.ICICLE.get());
        p.m_150109_().setItem(3, grenades);

        // Reload plus two ticks loads one round, which fills the single slot this launcher allows.
        ShootingHandler.reload(true);
        TestHost.tick(p, 2);
        assertEquals(1, rounds(launcher));
        ServerPlayHandler.handleShoot(p);
        assertTrue(slots(launcher).isEmpty(), "explosive ammo spends the slot without casting");
        // Full health right after the shot shows the inscribed spell is not cast at the muzzle; it
        // waits for the detonation three ticks later.
        assertEquals(20.0F, mob.getHealth());
        TestHost.tick(p, 3);
        assertSame(SpellRegistry.ICICLE.get(), lastSpell(mob));
        assertFalse(ArcaneEffectState.hasSickness(mob, school("fire")), "the spell replaces the default payload");
        assertEquals(new Vec3(0, 0, 0), p.m_20182_(), "the shooter is put back");
        assertEquals(10.0F, p.m_146909_());
    }
}
