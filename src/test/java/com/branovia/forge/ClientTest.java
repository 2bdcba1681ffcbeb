/*
 * Exercises the mod's client side against the game client: renderer, colour and model registration
 * and their refresh on a resource reload, spell gun rendering with tint layers and moving parts,
 * effect icons in the HUD, the inventory and Epic Fight's entity UI, the gun workbench screen, the
 * mana bar text colour, and the coloured zap particle from serialization through drawing and
 * lifetime. Most tests start a world through TestHost and change state on the server or on the
 * local player. They then render into fresh buffer or GUI recorders and compare the recorded
 * vertices, blits or texts. Helpers draw a stack as a held gun, pick vertices out by render type
 * name and measure how far one part of a model is turned against another.
 */
package com.branovia.forge;

import static org.junit.jupiter.api.Assertions.*;

import com.branovia.forge.client.AllUpgradeOrbsIngredient;
import com.branovia.forge.client.EffectIconResolver;
import com.branovia.forge.client.EpicFightEntityIdHolder;
import com.branovia.forge.client.SpellGunModel;
import com.branovia.forge.client.SpellGunModels;
import com.branovia.forge.client.SpellGrenadeLauncherModel;
import com.branovia.forge.client.SpellMiniGunModel;
import com.branovia.forge.init.ModEffects;
import com.branovia.forge.init.ModEntities;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.init.ModParticles;
import com.branovia.forge.init.ModSpells;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.particle.ColoredZapParticle;
import com.branovia.forge.particle.ColoredZapParticleOption;
import com.branovia.forge.system.SpellWheelSync;
import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.StringReader;
import com.mojang.serialization.JsonOps;
import com.mrcrayfish.guns.client.handler.GunRenderingHandler;
import com.mrcrayfish.guns.client.handler.ShootingHandler;
import com.mrcrayfish.guns.client.render.entity.GrenadeRenderer;
import com.mrcrayfish.guns.client.render.entity.MissileRenderer;
import com.mrcrayfish.guns.client.render.entity.ThrowableGrenadeRenderer;
import com.mrcrayfish.guns.client.render.gun.ModelOverrides;
import com.mrcrayfish.guns.client.screen.WorkbenchScreen;
import com.mrcrayfish.guns.common.container.WorkbenchContainer;
import com.mrcrayfish.guns.crafting.WorkbenchRecipe;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.gui.overlays.ManaBarOverlay;
import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Blit;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.ModLoader;
import yesman.epicfight.client.gui.EntityUI;

class ClientTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * Builds a spell gun stack whose conversion data names the given school, with the same two
     * trailing numbers for every test; an empty school gives a gun that draws no tint layers.
     */
    private static ItemStack gun(Item item, String school) {
        ItemStack stack = new ItemStack(item);
        SpellGunNBT.writeConversionData(stack, school, 2.0F, 3);
        return stack;
    }

    /**
     * Packs the fire school's targeting colour, whose channels run from 0 to 1, into a 0xRRGGBB
     * int; for example, 1.0, 0.5, 0.0 gives 255, round(127.5) = 128, 0, that is 0xFF8000.
     */
    private static int fireRgb() {
        Vector3f c = SchoolRegistry.FIRE.get().getTargetingColor();
        return Math.round(c.x() * 255) << 16 | Math.round(c.y() * 255) << 8 | Math.round(c.z() * 255);
    }

    /**
     * Unpacks a 0xRRGGBB int back into 0..1 channels and compares them with the vertex colour
     * within 1e-4, which absorbs the rounding done in fireRgb.
     */
    private static void assertRgb(int rgb, Vertex v) {
        assertArrayEquals(new float[] {(rgb >> 16 & 255) / 255F, (rgb >> 8 & 255) / 255F, (rgb & 255) / 255F},
                new float[] {v.red(), v.green(), v.blue()}, 1e-4F);
    }

    /** Draws the stack the way CGM draws a held gun, through its override model. */
    private static BufferSource render(ItemStack stack, LocalPlayer holder, float partialTicks) {
        BufferSource buffers = new BufferSource();
        // Fails the test at once if the gun renderer declines to draw this stack.
        assertTrue(GunRenderingHandler.renderWeapon(holder, stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers, 15728880, partialTicks));
        return buffers;
    }

    private static List<Vertex> vertices(BufferSource buffers, String renderType) {
        List<Vertex> found = new ArrayList<>();
        // Render types are matched by their text name, and all buffers under that name are merged
        // into one list.
        buffers.buffers().forEach((type, buffer) -> { if (type.toString().equals(renderType)) found.addAll(buffer.vertices()); });
        return found;
    }

    /** Largest turn (degrees) of the second cube drawn against the first. */
    private static double partTurn(List<Vertex> item) {
        // Two cubes of six four-vertex faces each: the first 24 vertices are the fixed part, the
        // next 24 the moving one.
        assertEquals(48, item.size());
        double max = 0;
        // For every face, the edges from its first vertex to its second and to its fourth are
        // compared with the same edges of the second cube; edges along the rotation axis stay
        // parallel, so the maximum equals the turn, e.g. a 43 degree spin reads as 43.
        for (int i = 0; i < 24; i += 4) {
            for (int k = 1; k < 4; k += 2) {
                Vector3f a = edge(item.get(i), item.get(i + k)), b = edge(item.get(24 + i), item.get(24 + i + k));
                max = Math.max(max, Math.toDegrees(a.angle(b)));
            }
        }
        return max;
    }

    private static Vector3f edge(Vertex from, Vertex to) {
        return new Vector3f(to.x() - from.x(), to.y() - from.y(), to.z() - from.z());
    }

    @Test
    void g1ClientRegistration() {
        TestHost.startWithPlayer("ClientRegistry");
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(MC.m_91291_());
        // Each arcane projectile entity type must get the expected gun mod renderer class.
        assertInstanceOf(GrenadeRenderer.class, EntityRenderers.create(ModEntities.ARCANE_GRENADE_ENTITY.get(), ctx));
        assertInstanceOf(GrenadeRenderer.class, EntityRenderers.create(ModEntities.ARCANE_STUN_GRENADE_ENTITY.get(), ctx));
        assertInstanceOf(MissileRenderer.class, EntityRenderers.create(ModEntities.ARCANE_MISSILE_ENTITY.get(), ctx));
        assertInstanceOf(ThrowableGrenadeRenderer.class, EntityRenderers.create(ModEntities.ARCANE_THROWABLE_GRENADE_ENTITY.get(), ctx));
        assertInstanceOf(ThrowableGrenadeRenderer.class, EntityRenderers.create(ModEntities.ARCANE_THROWABLE_STUN_GRENADE_ENTITY.get(), ctx));

        ItemStack shell = new ItemStack(ModItems.ARCANE_SHELL.get());
        // A shell with no school keeps a fixed default tint on layer 0; once a school is set,
        // layer 0 takes that school's colour while layer 1 stays white.
        assertEquals(0xFDB14A, MC.itemColors.getColor(shell, 0));
        ArcaneBulletNBT.setBulletSchool(shell, SchoolRegistry.FIRE.get());
        assertEquals(fireRgb(), MC.itemColors.getColor(shell, 0));
        assertEquals(0xFFFFFF, MC.itemColors.getColor(shell, 1));

        assertInstanceOf(SpellGunModel.class, ModelOverrides.getModel(new ItemStack(ModItems.SPELL_RIFLE.get())));
        assertInstanceOf(SpellMiniGunModel.class, ModelOverrides.getModel(new ItemStack(ModItems.SPELL_MINI_GUN.get())));
        assertInstanceOf(SpellGrenadeLauncherModel.class, ModelOverrides.getModel(new ItemStack(ModItems.SPELL_GRENADE_LAUNCHER.get())));

        ResourceLocation pistol = new ResourceLocation("irons_epic_spell_slingers", "special/gun/spell_pistol");
        BakedModel before = SpellGunModels.SPELL_PISTOL.getModel();
        // The enum's cached model is the same instance the model manager holds for that location.
        assertSame(MC.m_91304_().getModel(pistol), before);
        assertTrue(before.m_213637_(null, Direction.UP, RandomSource.m_216327_()).get(0).m_111304_(), "baked, not the missing model");
        // A resource reload: the additional models are asked for again, baked, and the bake ends.
        List<ResourceLocation> models = new ArrayList<>();
        ModLoader.modBus.post(new ModelEvent.RegisterAdditional(models::add));
        // The event must collect exactly one location per SpellGunModels constant.
        assertEquals(SpellGunModels.values().length, models.size());
        MC.m_91304_().bake(models);
        ModLoader.modBus.post(new ModelEvent.BakingCompleted());
        // After BakingCompleted the enum serves the freshly baked instance instead of the one from
        // before the reload.
        assertNotSame(before, SpellGunModels.SPELL_PISTOL.getModel());
        assertSame(MC.m_91304_().getModel(pistol), SpellGunModels.SPELL_PISTOL.getModel());
    }

    @Test
    void g2SpellGunRendering() {
        ServerPlayer player = TestHost.startWithPlayer("ClientRender");
        LocalPlayer local = MC.f_91074_;
        BufferSource pistol = render(gun(ModItems.SPELL_PISTOL.get(), "irons_spellbooks:fire"), local, 0.0F);
        // A fire gun draws two extra layers, a rune overlay and a particle orbit, and every vertex
        // of the base and both layers carries the fire colour.
        List<Vertex> runes = vertices(pistol, "spell_gun_rune_overlay"), orbit = vertices(pistol, "spell_gun_particle_orbit");
        assertFalse(runes.isEmpty());
        assertFalse(orbit.isEmpty());
        for (List<Vertex> drawn : List.of(vertices(pistol, "item_translucent"), runes, orbit)) drawn.forEach(v -> assertRgb(fireRgb(), v));
        BufferSource blank = render(gun(ModItems.SPELL_PISTOL.get(), ""), local, 0.0F);
        assertEquals(List.of("item_translucent"), blank.buffers().keySet().stream().map(RenderType::toString).toList());

        // Mini gun: the barrels (the second cube) turn 1 degree a tick idle, 20 while shooting with ammo.
        ItemStack miniGun = gun(ModItems.SPELL_MINI_GUN.get(), "irons_spellbooks:fire");
        // Ammo above zero is what lets shooting speed up the barrels.
        miniGun.m_41784_().m_128405_("AmmoCount", 5);
        local.setMainHandItem(miniGun);
        TestHost.tick(player, 3);
        // Three idle ticks at 1 degree each give 3.
        assertEquals(3.0, partTurn(vertices(render(miniGun, local, 1.0F), "item_translucent")), 0.05);
        ShootingHandler.setShooting(true);
        TestHost.tick(player, 2);
        // Two shooting ticks add 2 × 20 = 40, giving 43 at partial tick 1; at 0.5 the render lies
        // halfway between the previous tick's 23 and 43, giving 33.
        assertEquals(43.0, partTurn(vertices(render(miniGun, local, 1.0F), "item_translucent")), 0.05);
        assertEquals(33.0, partTurn(vertices(render(miniGun, local, 0.5F), "item_translucent")), 0.05);
        miniGun.m_41784_().m_128405_("AmmoCount", 0);
        TestHost.tick(player, 1);
        // With the ammo at zero the barrels return to 1 degree a tick even while shooting, so 43 +
        // 1 = 44.
        assertEquals(44.0, partTurn(vertices(render(miniGun, local, 1.0F), "item_translucent")), 0.05);
        ShootingHandler.setShooting(false);
        // Logging out reaches the mini gun model's own listener, which forgets every rotation.
        MC.disconnect();
        assertEquals(0.0, partTurn(vertices(render(miniGun, local, 1.0F), "item_translucent")), 0.05);

        // Grenade launcher: the cylinder turns 45 degrees times the eased cooldown, for the local player only.
        TestHost.startWithPlayer("ClientRender2");
        local = MC.f_91074_;
        ItemStack launcher = gun(ModItems.SPELL_GRENADE_LAUNCHER.get(), "irons_spellbooks:ice");
        local.setMainHandItem(launcher);
        // A 20-tick cooldown after two client ticks leaves 18 / 20 = 0.9; ease(0.9) ≈ 1.0375, so
        // the cylinder sits at about 46.7 degrees, past 45.
        local.m_36335_().addCooldown(launcher.m_41720_(), 20);
        MC.tick();
        MC.tick();
        assertEquals(45.0 * ease(0.9), partTurn(vertices(render(launcher, local, 0.0F), "item_translucent")), 0.05);
        // With a null holder the cylinder is drawn unturned.
        assertEquals(0.0, partTurn(vertices(render(launcher, null, 0.0F), "item_translucent")), 0.05);
    }

    /**
     * The expected launcher easing, an in-out curve with c2 = 1.70158 × 1.525 ≈ 2.595; ease(0) = 0
     * and ease(1) = 1, and near the end it overshoots above 1.
     */
    private static double ease(double x) {
        double c2 = 1.70158 * 1.525;
        return x < 0.5 ? Math.pow(2 * x, 2) * ((c2 + 1) * 2 * x - c2) / 2 : (Math.pow(2 * x - 2, 2) * ((c2 + 1) * (x * 2 - 2) + c2) + 2) / 2;
    }

    @Test
    void g3EffectIcons() {
        ServerPlayer player = TestHost.startWithPlayer("ClientIcons");
        LocalPlayer local = MC.f_91074_;
        // Applied on the server: the effect and the player's state reach the client, the HUD draws the player's own school scroll.
        TestHost.run(player, "ironsepicspellslingers effect sickness ClientIcons irons_spellbooks:fire 30 2");
        GuiGraphics hud = new GuiGraphics();
        new Gui(MC).renderEffects(hud);
        // The HUD's first effect slot is expected 25 pixels in from the right edge.
        int x = MC.guiWidth - 25;
        // The school scroll fills a 16-pixel box at x + 3, y 5, and the 12-pixel sickness overlay
        // sits 2 pixels further in on each side, centring it on the scroll.
        assertEquals(List.of(new Blit(new ResourceLocation("irons_spellbooks", "textures/item/scroll_fire.png"), x + 3, 5, 0, 0, 16, 16, 16, 16),
                new Blit(EffectIconResolver.SICKNESS_OVERLAY, x + 5, 7, 0, 0, 12, 12, 12, 12)), hud.blits());

        TestHost.run(player, "ironsepicspellslingers effect clear ClientIcons sickness");
        // With sickness cleared, only the all-schools nullification remains, and it shows the
        // plain base scroll rather than a school's scroll.
        TestHost.run(player, "ironsepicspellslingers effect nullification ClientIcons all 10");
        EffectRenderingInventoryScreen<?> inventory = new EffectRenderingInventoryScreen<>(local.inventoryMenu, local.m_150109_(), Component.m_237113_("Inventory")) { };
        MC.setScreen(inventory);
        GuiGraphics screen = new GuiGraphics();
        inventory.renderEffects(screen);
        MC.setScreen(null);
        // The effect column sits 124 pixels left of the centred 176 × 166 inventory panel, and
        // both images share one 16-pixel box.
        int left = (MC.guiWidth - 176) / 2 - 124, top = (MC.guiHeight - 166) / 2;
        assertEquals(List.of(new Blit(EffectIconResolver.BASE_SCROLL, left + 1, top + 6, 0, 0, 16, 16, 16, 16),
                new Blit(EffectIconResolver.NULLIFICATION_OVERLAY, left + 1, top + 6, 0, 0, 16, 16, 16, 16)), screen.blits());

        // Epic Fight's per-entity UI: the composite is drawn under the effect's own icon while that entity is drawn.
        Mob mob = TestHost.mob(TestHost.startWithPlayer("ClientIcons2"), 2);
        mob.m_7292_(new MobEffectInstance(ModEffects.SPELL_SICKNESS.get(), 200));
        BufferSource buffers = new BufferSource();
        // Drawing the mob's UI runs the draw hooks, which set the held entity id at the start and
        // remove it on return.
        new EntityUI() { }.draw(mob, new PoseStack(), buffers, 0.0F);
        ResourceLocation icon = new ResourceLocation("irons_epic_spell_slingers", "textures/mob_effect/spell_sickness.png");
        // Render types are recorded in draw order, so the base scroll and the overlay come before
        // the effect's own icon.
        assertEquals(List.of(EffectIconResolver.BASE_SCROLL, EffectIconResolver.SICKNESS_OVERLAY, icon),
                buffers.buffers().keySet().stream().map(RenderType::texture).toList());
        // The holder is empty once draw returns, so a later draw cannot pick up this mob.
        assertNull(EpicFightEntityIdHolder.ENTITY_ID.get());
        // Every overlay vertex lies strictly between 0 and 0.3 vertically.
        buffers.buffers().forEach((type, drawn) -> { if (type.texture().equals(EffectIconResolver.SICKNESS_OVERLAY)) drawn.vertices().forEach(v -> assertTrue(v.y() > 0.0F && v.y() < 0.3F, "overlay inset in the icon")); });
        BufferSource alone = new BufferSource();
        // Called outside any entity draw, with no id held, the icon gets only its own buffer and
        // no composite.
        EntityUI.drawUIAsLevelModel(new PoseStack().m_85850_().m_252922_(), icon, alone, 0, 0.3F, 0.3F, 0, 0, 0, 18, 18, 18);
        assertEquals(1, alone.buffers().size());
    }

    @Test
    void g4WorkbenchScreen() {
        TestHost.startWithPlayer("ClientWorkbench");
        LocalPlayer local = MC.f_91074_;
        ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());
        ISpellContainerMutable spells = ISpellContainer.create(1, false, false).mutableCopy();
        spells.addSpellAtIndex(SpellRegistry.FIREBOLT.get(), 1, 0, false);
        ISpellContainer.set(scroll, spells.toImmutable());
        // The inventory holds a fire rune, then the ice rifle with a loaded icicle spell, then the
        // fire scroll, so the checks below show which item each tab and slot picks.
        local.m_150109_().add(new ItemStack(ItemRegistry.FIRE_RUNE.get()));
        ItemStack loadedGun = gun(ModItems.SPELL_RIFLE.get(), "irons_spellbooks:ice");
        SpellWheelSync.syncLoadedSpells(loadedGun, List.of(new SpellData(SpellRegistry.ICICLE.get(), 1, false)));
        local.m_150109_().add(loadedGun);
        local.m_150109_().add(scroll);
        WorkbenchScreen screen = new WorkbenchScreen(new WorkbenchContainer(1, local.m_150109_(), new BlockPos(0, 64, 0)), local.m_150109_(), Component.m_237113_("Workbench"));
        MC.setScreen(screen);
        try {
            // Three tabs in this order, and the first is selected when the screen opens.
            assertEquals(List.of("spell_guns", "arcane_ammo", "orb_upgrades"), screen.getTabs().stream().map(WorkbenchScreen.Tab::getId).toList());
            assertSame(screen.getTabs().get(0), screen.getCurrentTab());
            assertEquals(List.of("spell_pistol", "spell_machine_pistol", "spell_shotgun", "spell_rifle", "spell_assault_rifle",
                    "spell_heavy_rifle", "spell_mini_gun", "spell_bazooka", "spell_grenade_launcher"), itemNames(screen.getTabs().get(0).getRecipes()));
            List<String> ammo = itemNames(screen.getTabs().get(1).getRecipes());
            assertEquals("arcane_basic_bullet", ammo.get(0));
            assertEquals("arcane_stun_grenade", ammo.get(ammo.size() - 1));
            WorkbenchRecipe upgrade = screen.getTabs().get(2).getRecipes().get(0);
            assertEquals(2, upgrade.getMaterials().size());
            // The second material of the first orb upgrade recipe matches at least two items, and
            // every one of them is an upgrade orb.
            assertInstanceOf(AllUpgradeOrbsIngredient.class, upgrade.getMaterials().get(1));
            assertTrue(upgrade.getMaterials().get(1).m_43908_().length >= 2);
            for (ItemStack orb : upgrade.getMaterials().get(1).m_43908_()) assertInstanceOf(UpgradeOrbItem.class, orb.m_41720_());

            // Each display check follows one client tick after the tab is selected.
            MC.tick();
            // The gun tab shows the fire school, the ammo tab a fire bullet, and the orb upgrade
            // tab the ice school, which only the rifle carries.
            assertEquals("irons_spellbooks:fire", SpellGunNBT.getRawSchoolId(screen.getDisplayStack()));
            screen.selectTab(1);
            MC.tick();
            assertSame(SchoolRegistry.FIRE.get(), ArcaneBulletNBT.getBulletSchool(screen.getDisplayStack()));
            screen.selectTab(2);
            MC.tick();
            assertEquals("irons_spellbooks:ice", SpellGunNBT.getRawSchoolId(screen.getDisplayStack()));

            screen.selectTab(1);
            List<WorkbenchRecipe> ammoRecipes = screen.getTabs().get(1).getRecipes();
            // The inscribe recipe is found by the suffix of its id path, not by position.
            int inscribe = ammoRecipes.indexOf(ammoRecipes.stream().filter(r -> r.m_6423_().m_135815_().endsWith("_inscribe")).findFirst().orElseThrow());
            screen.selectRecipe(inscribe);
            MC.tick();
            ItemStack shown = screen.getMaterials().get(1).getDisplayStack();
            assertSame(ItemRegistry.SCROLL.get(), shown.m_41720_());
            assertTrue(ISpellContainer.isSpellContainer(shown), "the player's own scroll, with its spell, not the loaded gun before it");
        } finally {
            // The screen is closed even on failure, so later tests do not start with it open.
            MC.setScreen(null);
        }
    }

    /**
     * Maps each recipe to the registry path of its output item, e.g. spell_pistol.
     */
    private static List<String> itemNames(List<WorkbenchRecipe> recipes) {
        return recipes.stream().map(r -> ForgeRegistries.ITEMS.getKey(r.getItem().m_41720_()).m_135815_()).toList();
    }

    @Test
    void g5ManaBarText() {
        TestHost.startWithPlayer("ClientMana");
        GuiGraphics graphics = new GuiGraphics();
        MC.f_91074_.setMainHandItem(gun(ModItems.SPELL_PISTOL.get(), "irons_spellbooks:fire"));
        new ManaBarOverlay().render(graphics, 0.0F, MC.guiWidth, MC.guiHeight);
        MC.f_91074_.setMainHandItem(new ItemStack(ModItems.SPELL_PISTOL.get()));
        new ManaBarOverlay().render(graphics, 0.0F, MC.guiWidth, MC.guiHeight);
        // The first render, with a fire gun held, writes the mana text in the fire colour made
        // opaque by the 0xFF000000 alpha; the second, with a gun that has no conversion data,
        // keeps the overlay's own text colour.
        assertEquals(List.of(0xFF000000 | fireRgb(), ManaBarOverlay.TEXT_COLOR), graphics.texts().stream().map(GuiGraphics.Text::color).toList());
    }

    @Test
    void g6ColoredZapParticle() throws Exception {
        ServerPlayer player = TestHost.startWithPlayer("ClientZap");
        // A nullification cast's zaps (six around the one target), sent by the server level, are made on the client.
        TestHost.mob(player, 2);
        MC.particleEngine.clear();
        assertTrue(SpellsEffectsTest.cast(player, ModSpells.SPELL_NULLIFICATION_SPELL.get(), 1));
        assertEquals(6, MC.particleEngine.particles().stream().filter(ColoredZapParticle.class::isInstance).count());

        var type = ModParticles.COLORED_ZAP.get();
        ColoredZapParticleOption option = new ColoredZapParticleOption(new Vec3(1.5, 66, -2), new Vector3f(1.0F, 0.5F, 0.25F));
        String command = option.m_5942_();
        // The string form puts the colour first, then the destination, each with two decimals.
        assertEquals("colored_zap 1.00 0.50 0.25 1.50 66.00 -2.00", command);
        // The deserializer reads what follows the type name, as a command argument would supply
        // it.
        ColoredZapParticleOption fromString = type.getDeserializer().m_5739_(type, new StringReader(command.substring("colored_zap".length())));
        JsonElement json = type.m_7652_().encodeStart(JsonOps.INSTANCE, option).result().orElseThrow();
        ColoredZapParticleOption fromCodec = type.m_7652_().parse(JsonOps.INSTANCE, json).result().orElseThrow();
        // Both round trips must keep the colour and the destination.
        for (ColoredZapParticleOption copy : List.of(fromString, fromCodec)) {
            assertEquals(option.getColor(), copy.getColor());
            assertEquals(option.getDestination(), copy.getDestination());
        }

        // Sent by the server, read back from the network on the client: drawn in its colour, to its destination.
        Particle particle = sent(player, option);
        assertInstanceOf(ColoredZapParticle.class, particle);
        // The lifetime must fall between 4 and 7 ticks.
        assertTrue(particle.getLifetime() >= 4 && particle.getLifetime() <= 7);
        BufferBuilder buffer = new BufferBuilder();
        particle.m_5744_(buffer, MC.f_91063_.m_109153_(), 0.0F);
        List<Vertex> drawn = buffer.vertices();
        assertTrue(drawn.size() == 24 || drawn.size() == 48 || drawn.size() == 72, "tubes of 3 layers, 2 quads each, per segment");
        // Each layer is two quads of 4 vertices, so i / 8 % 3 picks the layer: full colour at
        // alpha 1, then 0.7 × colour at alpha 0.35, then 0.45 × colour at alpha 0.18; for green,
        // 0.5 × 0.7 = 0.35.
        float[][] layers = {{1.0F, 0.5F, 0.25F, 1.0F}, {0.7F, 0.35F, 0.175F, 0.35F}, {0.45F, 0.225F, 0.1125F, 0.18F}};
        for (int i = 0; i < drawn.size(); i++) {
            Vertex v = drawn.get(i);
            assertArrayEquals(layers[i / 8 % 3], new float[] {v.red(), v.green(), v.blue(), v.alpha()}, 1e-5F);
        }
        // Counts ticks until the engine drops the particle, which must equal its lifetime.
        int ticks = 0;
        while (MC.particleEngine.particles().contains(particle)) {
            MC.tick();
            ticks++;
        }
        assertEquals(particle.getLifetime(), ticks);

        // Whatever its segment count, every drawn beam ends at the destination, within the jitter.
        boolean threeSegments = false;
        // The segment count varies from zap to zap, so ten zaps are drawn on every tick they live,
        // and at least one must show three segments.
        for (int n = 0; n < 10; n++) {
            Particle zap = sent(player, option);
            while (MC.particleEngine.particles().contains(zap)) {
                BufferBuilder beam = new BufferBuilder();
                zap.m_5744_(beam, MC.f_91063_.m_109153_(), 0.0F);
                List<Vertex> vs = beam.vertices();
                threeSegments |= vs.size() == 72;
                Vec3 cam = MC.f_91063_.m_109153_().m_90583_();
                // Adding the camera position once for each of the four vertices and then scaling
                // by 0.25 turns vertices 2 to 5 of the last segment's 24 into their mean position
                // in the world.
                Vector3f end = new Vector3f((float) cam.f_82479_, (float) cam.f_82480_, (float) cam.f_82481_).mul(4.0F);
                for (int k = 2; k < 6; k++) end.add(vs.get(vs.size() - 24 + k).x(), vs.get(vs.size() - 24 + k).y(), vs.get(vs.size() - 24 + k).z());
                // That end must lie within 0.35 of the destination.
                assertTrue(end.mul(0.25F).distance(1.5F, 66.0F, -2.0F) < 0.35F, "beam of " + vs.size() / 24 + " segments ends at " + end);
                MC.tick();
            }
        }
        assertTrue(threeSegments);
    }

    private static Particle sent(ServerPlayer player, ColoredZapParticleOption option) {
        // The server level sends the option from 0, 65, 0, and the newest particle in the client
        // engine is returned as the one it made.
        player.serverLevel().m_8767_(option, 0, 65, 0, 1, 0, 0, 0, 0);
        return MC.particleEngine.particles().get(MC.particleEngine.particles().size() - 1);
    }
}
