/*
 * Regroups the gun workbench screen's recipes into three leading tabs (spell guns, arcane ammo,
 * upgrade-orb recipes) and patches the item preview each tick. The regrouping runs once when init
 * returns: it strips matching recipes out of the existing tabs, drops tabs left empty, sorts the
 * new groups and selects the first tab. The per-tick updates then look up the selected tab's id
 * and rewrite the private displayStack field. They override the preview only on the tab ids
 * created here: a spell gun from the inventory on orb_upgrades, and a school-tagged copy on
 * spell_guns or arcane_ammo. Private fields are reached by reflection, and every failure is
 * swallowed so that the unmodified screen keeps working.
 */
package com.branovia.forge.mixin;

import com.branovia.forge.client.AllUpgradeOrbsIngredient;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.item.ArcaneBulletItem;
import com.branovia.forge.item.ArcaneGrenadeItem;
import com.branovia.forge.item.ArcaneStunGrenadeItem;
import com.branovia.forge.item.SpellGunItem;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.branovia.forge.util.SchoolCompatHelper;
import com.google.common.collect.ImmutableList;
import com.mrcrayfish.guns.client.screen.WorkbenchScreen;
import com.mrcrayfish.guns.crafting.WorkbenchIngredient;
import com.mrcrayfish.guns.crafting.WorkbenchRecipe;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorkbenchScreen.class)
public class MixinWorkbenchScreen {

    /**
     * Runs after the screen's own init, so the tabs list is already filled when it is regrouped.
     */
    @Inject(method = "init", at = @At("RETURN"))
    private void onInit(CallbackInfo ci) {
        try {
            iss$separateOurTabs();
        } catch (Exception ignored) {
        }
    }

    /**
     * The two updates sit in separate try blocks so that an exception in the orb preview cannot
     * stop the school preview. Each acts only on its own tab ids, so neither overwrites the
     * other's result.
     */
    @Inject(method = "containerTick", at = @At("RETURN"))
    private void onContainerTick(CallbackInfo ci) {
        try {
            iss$updateOrbUpgradeResult();
        } catch (Exception ignored) {
        }
        try {
            iss$updateSchoolPreview();
        } catch (Exception ignored) {
        }
    }

    @Unique
    @SuppressWarnings("unchecked")
    private void iss$separateOurTabs() throws Exception {
        // These are reflective lookups of private members by name. A missing field or constructor
        // throws, and onInit swallows the exception, leaving the tabs untouched.
        Field tabsField = WorkbenchScreen.class.getDeclaredField("tabs");
        tabsField.setAccessible(true);
        List<Object> tabs = (List<Object>) tabsField.get(this);
        if (tabs.isEmpty()) return;

        // New tabs are built with the runtime class of the first existing tab, which is why an
        // empty list returns early above.
        Class<?> tabClass = tabs.get(0).getClass();
        Method getRecipes = tabClass.getMethod("getRecipes");
        Constructor<?> tabCtor = tabClass.getDeclaredConstructor(
            ItemStack.class, String.class, List.class);
        tabCtor.setAccessible(true);

        List<WorkbenchRecipe> spellGunRecipes = new ArrayList<>();
        List<WorkbenchRecipe> arcaneAmmoRecipes = new ArrayList<>();
        List<WorkbenchRecipe> orbUpgradeRecipes = new ArrayList<>();

        for (Object tab : tabs) {
            List<WorkbenchRecipe> recipes =
                (List<WorkbenchRecipe>) getRecipes.invoke(tab);
            // This edits each tab's recipe list in place, so it relies on getRecipes returning the
            // live, mutable list. The id-prefix test comes first: a "gun_upgrades/" recipe whose
            // output is a spell gun goes to the orb group, not the gun group.
            recipes.removeIf(recipe -> {
                ResourceLocation recipeId = recipe.m_6423_();
                if (recipeId != null && recipeId.m_135815_().startsWith("gun_upgrades/")) {
                    orbUpgradeRecipes.add(recipe);
                    return true;
                }
                ItemStack output = recipe.getItem();
                if (output.m_41720_() instanceof SpellGunItem) {
                    spellGunRecipes.add(recipe);
                    return true;
                }
                if (isOurArcaneAmmo(output.m_41720_())) {
                    arcaneAmmoRecipes.add(recipe);
                    return true;
                }
                return false;
            });
        }

        // Tabs emptied by the moves above are dropped. If getRecipes fails for a tab, that tab is
        // kept.
        tabs.removeIf(tab -> {
            try {
                List<?> recipes = (List<?>) getRecipes.invoke(tab);
                return recipes.isEmpty();
            } catch (Exception e) {
                return false;
            }
        });

        final String[] AMMO_ORDER = {
            "arcane_basic_bullet", "arcane_advanced_bullet",
            "arcane_shell", "arcane_missile",
            "arcane_grenade", "arcane_stun_grenade"
        };
        // Names missing from AMMO_ORDER, including unregistered items mapped to "", get index
        // length (6) and sort after the listed ones. For example, arcane_shell (2) comes before an
        // unknown ammo (6). List.sort is stable, so unknown items keep their scan order.
        arcaneAmmoRecipes.sort((a, b) -> {
            ResourceLocation keyA =
                ForgeRegistries.ITEMS.getKey(a.getItem().m_41720_());
            ResourceLocation keyB =
                ForgeRegistries.ITEMS.getKey(b.getItem().m_41720_());
            String nameA = keyA != null ? keyA.m_135815_() : "";
            String nameB = keyB != null ? keyB.m_135815_() : "";
            int indexA = Arrays.asList(AMMO_ORDER).indexOf(nameA);
            int indexB = Arrays.asList(AMMO_ORDER).indexOf(nameB);
            if (indexA < 0) indexA = AMMO_ORDER.length;
            if (indexB < 0) indexB = AMMO_ORDER.length;
            return Integer.compare(indexA, indexB);
        });

        final String[] GUN_ORDER = {
            "spell_pistol", "spell_machine_pistol",
            "spell_shotgun", "spell_rifle",
            "spell_assault_rifle", "spell_heavy_rifle",
            "spell_mini_gun", "spell_bazooka", "spell_grenade_launcher"
        };
        // Same scheme as the ammo sort: spell_pistol (0) comes before spell_bazooka (7), and
        // unlisted guns get 9 and come last.
        spellGunRecipes.sort((a, b) -> {
            ResourceLocation keyA =
                ForgeRegistries.ITEMS.getKey(a.getItem().m_41720_());
            ResourceLocation keyB =
                ForgeRegistries.ITEMS.getKey(b.getItem().m_41720_());
            String nameA = keyA != null ? keyA.m_135815_() : "";
            String nameB = keyB != null ? keyB.m_135815_() : "";
            int indexA = Arrays.asList(GUN_ORDER).indexOf(nameA);
            int indexB = Arrays.asList(GUN_ORDER).indexOf(nameB);
            if (indexA < 0) indexA = GUN_ORDER.length;
            if (indexB < 0) indexB = GUN_ORDER.length;
            return Integer.compare(indexA, indexB);
        });

        // Keep the first material of each orb upgrade recipe and replace the rest
        // with a single AllUpgradeOrbsIngredient.
        if (!orbUpgradeRecipes.isEmpty()) {
            // The replacement list is written straight into each recipe object's private field.
            // Every orb recipe shares one AllUpgradeOrbsIngredient instance. For example,
            // materials [gun, orbA, orbB] become [gun, allOrbs], while a recipe with a single
            // material is left as it is.
            Field materialsField =
                WorkbenchRecipe.class.getDeclaredField("materials");
            materialsField.setAccessible(true);
            AllUpgradeOrbsIngredient allOrbs =
                new AllUpgradeOrbsIngredient();
            for (WorkbenchRecipe r : orbUpgradeRecipes) {
                ImmutableList<WorkbenchIngredient> orig =
                    (ImmutableList<WorkbenchIngredient>)
                    materialsField.get(r);
                if (orig.size() >= 2) {
                    ImmutableList<WorkbenchIngredient> patched =
                        ImmutableList.of(orig.get(0), allOrbs);
                    materialsField.set(r, patched);
                }
            }
        }

        if (!orbUpgradeRecipes.isEmpty()) {
            // If the upgrade_orb item is not registered, the orb tab falls back to the spell
            // pistol icon.
            Item orbIcon = ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("irons_spellbooks", "upgrade_orb"));
            ItemStack orbIconStack = orbIcon != null
                ? new ItemStack(orbIcon)
                : new ItemStack(ModItems.SPELL_PISTOL.get());
            // Each group is inserted at index 0, so insertion runs in reverse of display order.
            // The final order is spell_guns, arcane_ammo, orb_upgrades, then the surviving
            // original tabs.
            tabs.add(0, tabCtor.newInstance(orbIconStack, "orb_upgrades", orbUpgradeRecipes));
        }
        if (!arcaneAmmoRecipes.isEmpty()) {
            tabs.add(0, tabCtor.newInstance(
                new ItemStack(
                    ModItems.ARCANE_GRENADE.get()),
                "arcane_ammo", arcaneAmmoRecipes));
        }
        if (!spellGunRecipes.isEmpty()) {
            tabs.add(0, tabCtor.newInstance(
                new ItemStack(
                    ModItems.SPELL_PISTOL.get()),
                "spell_guns", spellGunRecipes));
        }

        if (!tabs.isEmpty()) {
            Field currentTabField =
                WorkbenchScreen.class.getDeclaredField("currentTab");
            currentTabField.setAccessible(true);
            // The first tab is selected so that the screen does not keep pointing at a tab that
            // may have been removed.
            currentTabField.set(this, tabs.get(0));
        }
    }

    @Unique
    private void iss$updateOrbUpgradeResult() throws Exception {
        Field currentTabField = WorkbenchScreen.class.getDeclaredField("currentTab");
        currentTabField.setAccessible(true);
        Object currentTab = currentTabField.get(this);
        if (currentTab == null) return;

        // The id field is read from the tab's runtime class, matching the id strings passed to the
        // constructor in iss$separateOurTabs.
        Field tabIdField = currentTab.getClass().getDeclaredField("id");
        tabIdField.setAccessible(true);
        String tabName = (String) tabIdField.get(currentTab);
        if (!"orb_upgrades".equals(tabName)) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Preview the first non-empty SpellGunItem in the inventory.
        ItemStack gunStack = ItemStack.f_41583_;
        // The loop stops at the first match, so the earliest spell gun in inventory order is
        // previewed. If no spell gun is found, the screen's own display stack stays.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.m_41720_() instanceof SpellGunItem) {
                gunStack = stack;
                break;
            }
        }
        if (gunStack.m_41619_()) return;

        Field displayStackField = WorkbenchScreen.class.getDeclaredField("displayStack");
        displayStackField.setAccessible(true);
        // This is written every tick, so it replaces whatever preview the screen set for the
        // selected orb recipe.
        displayStackField.set(this, gunStack.m_255036_(1));
    }

    @Unique
    private void iss$updateSchoolPreview() throws Exception {
        Field currentTabField = WorkbenchScreen.class.getDeclaredField("currentTab");
        currentTabField.setAccessible(true);
        Object currentTab = currentTabField.get(this);
        if (currentTab == null) return;

        Field tabIdField = currentTab.getClass().getDeclaredField("id");
        tabIdField.setAccessible(true);
        String tabName = (String) tabIdField.get(currentTab);

        boolean isSpellGuns = "spell_guns".equals(tabName);
        boolean isArcaneAmmo = "arcane_ammo".equals(tabName);
        // Only the two tabs created in iss$separateOurTabs get a school preview.
        if (!isSpellGuns && !isArcaneAmmo) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        SchoolType school = null;
        // The first stack whose rune school resolves wins, and later runes are ignored. With no
        // resolvable rune, the preview is left unchanged.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41619_()) continue;
            SchoolType resolved =
                SchoolCompatHelper.resolveRuneSchool(stack);
            if (resolved != null) {
                school = resolved;
                break;
            }
        }
        if (school == null) return;

        Field displayStackField = WorkbenchScreen.class.getDeclaredField("displayStack");
        displayStackField.setAccessible(true);
        ItemStack displayStack =
            (ItemStack) displayStackField.get(this);
        if (displayStack != null && !displayStack.m_41619_()) {
            // Tag a copy of the preview with the school of the first rune found.
            ItemStack copy = displayStack.m_41777_();
            if (isSpellGuns) {
                CompoundTag root = copy.m_41784_();
                CompoundTag spellGun =
                    root.m_128441_("SpellGun") ? root.m_128469_("SpellGun") : new CompoundTag();
                spellGun.m_128359_("School", school.getId().toString());
                root.m_128365_("SpellGun", spellGun);
            } else {
                // Ammo previews delegate the school tagging to ArcaneBulletNBT instead of writing
                // the tag here.
                ArcaneBulletNBT.setBulletSchool(copy, school);
            }

            displayStackField.set(this, copy);
        }
    }

    @Unique
    private static boolean isOurArcaneAmmo(Item item) {
        // This decides which workbench outputs are moved into the arcane ammo tab.
        return item instanceof ArcaneBulletItem
            || item instanceof ArcaneGrenadeItem
            || item instanceof ArcaneStunGrenadeItem;
    }
}
