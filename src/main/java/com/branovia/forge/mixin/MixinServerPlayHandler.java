/*
 * Takes over the gun workbench's craft handling for recipes in the irons_epic_spell_slingers
 * namespace. onHandleCraft runs before CGM's handleCraft, checks that the player's open workbench
 * matches the packet position and that the recipe exists, then routes by the last path segment of
 * the recipe id to a crafting routine and cancels the original handler. Each routine searches the
 * player's inventory list with findFirst or the rune and scroll finders, checks stack sizes,
 * builds an output stack whose NBT is written through SpellGunNBT or ArcaneBulletNBT, reduces the
 * inputs and drops the result above the workbench. Ingredient and result counts come from recipe
 * JSON read by recipeCounts and kept in COUNTS_CACHE, which all calls share.
 */
package com.branovia.forge.mixin;

import com.branovia.forge.config.SpellSlingsConfig;
import com.branovia.forge.init.ModItems;
import com.branovia.forge.init.ModSpells;
import com.branovia.forge.item.ArcaneBulletItem;
import com.branovia.forge.item.ArcaneGrenadeItem;
import com.branovia.forge.item.ArcaneStunGrenadeItem;
import com.branovia.forge.item.SpellGunItem;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.branovia.forge.nbt.SpellGunNBT;
import com.branovia.forge.util.SchoolCompatHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mrcrayfish.guns.common.container.WorkbenchContainer;
import com.mrcrayfish.guns.common.network.ServerPlayHandler;
import com.mrcrayfish.guns.item.GunItem;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts CGM craft packets for this mod's recipes.
 *
 * Material and result counts are read from the server-side recipe JSON.
 * The cache is keyed by full recipe ResourceLocation and populated lazily on first craft.
 */
@Mixin(value = ServerPlayHandler.class, remap = false)
public class MixinServerPlayHandler {

    // Cache counts [mat0, mat1, ..., matN, resultCount] keyed by recipe ResourceLocation.
    // Populated lazily on first craft.
    private static final Map<ResourceLocation, int[]> COUNTS_CACHE = new ConcurrentHashMap<>();

    /**
     * Runs at the head of CGM's handleCraft; cancelling here keeps CGM from running its own
     * crafting for the same packet. Each early return before the dispatch leaves the packet to
     * CGM.
     */
    @Inject(method = "handleCraft", at = @At("HEAD"), cancellable = true)
    private static void onHandleCraft(ServerPlayer player, ResourceLocation id, BlockPos pos, CallbackInfo ci) {
        // Only recipe ids in this namespace are handled; any other namespace goes to CGM
        // unchanged.
        if (!"irons_epic_spell_slingers".equals(id.m_135827_())) return;
        // The player must have a WorkbenchContainer open whose position equals the packet's pos,
        // so a packet naming a different workbench is not handled here.
        if (!(player.f_36096_ instanceof WorkbenchContainer workbench) || !workbench.getPos().equals(pos)) return;
        // The id must resolve to a loaded recipe on the server; when the lookup returns an empty
        // Optional the packet is left to CGM.
        if (player.m_20194_().m_129894_().m_44043_(id).isEmpty()) return;

        String path = id.m_135815_();
        // Only the final path segment is used for dispatch, so "sub/arcane_shell_craft" and
        // "arcane_shell_craft" route the same way.
        String name = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : path;

        // Branch order matters: tests run top to bottom, so a name ending in "_imbue" never
        // reaches the craft test. For example "arcane_shell_craft_2" fails the first four tests
        // and matches the numbered-craft pattern.
        if (name.startsWith("gun_conversion_")) {
            String gunName = name.substring("gun_conversion_".length());
            // The remainder after the prefix is taken as a CGM gun path, e.g.
            // "gun_conversion_rifle" targets cgm:rifle.
            craftGunConversion(player, pos, new ResourceLocation("cgm", gunName));
        } else if (name.equals("gun_upgrade")) {
            craftGunOrbUpgrade(player, pos);
        } else if (name.endsWith("_imbue")) {
            craftArcaneImbue(player, pos, name, id);
        } else if (name.endsWith("_rune_craft") || name.endsWith("_craft") || name.matches(".*_craft_[0-9]+$")) {
            craftArcaneBullet(player, pos, name, id);
        } else if (name.endsWith("_inscribe")) {
            craftArcaneBulletInscribe(player, pos, name);
        } else {
            // Names matching no branch are not handled by this mixin, so the packet is not
            // cancelled.
            return; // cgm recipe — let CGM handle
        }

        // Reached after any handler returns, including when it crafted nothing because inputs were
        // missing or short; CGM's handler is skipped either way.
        ci.cancel();
    }

    // ── JSON counts ───────────────────────────────────────────────────────────

    /**
     * Returns [mat0..matN, resultCount] counts from the server recipe JSON.
     * Reads materials[i].count for each material (default 1) and result.count (default 1).
     * Length = materials.size() + 1. Cached permanently per recipe ResourceLocation.
     */
    private static int[] recipeCounts(ServerPlayer player,
                                      ResourceLocation recipeId,
                                      int[] fallback) {
        // computeIfAbsent stores whatever the loader returns, including the fallback array, so a
        // recipe whose JSON could not be read keeps the fallback for as long as the class is
        // loaded.
        return COUNTS_CACHE.computeIfAbsent(recipeId, id -> {
            // Maps recipe id ns:path to the data file ns:recipes/path.json in the server's
            // resources.
            ResourceLocation file = new ResourceLocation(
                    id.m_135827_(), "recipes/" + id.m_135815_() + ".json");
            try {
                Optional<Resource> opt =
                        player.m_20194_().m_177941_().m_213713_(file);
                // No such resource: the fallback is returned and therefore cached.
                if (opt.isEmpty()) return fallback;
                try (InputStreamReader reader = new InputStreamReader(opt.get().m_215507_())) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // A missing "materials" array or "result" object leaves a null that throws on
                    // use, which the catch turns into the fallback.
                    JsonArray mats = json.getAsJsonArray("materials");
                    // One slot per material plus a trailing result slot. Example: materials
                    // [{count:10},{}] with result count 20 gives {10, 1, 20}.
                    int[] counts = new int[mats.size() + 1];
                    for (int i = 0; i < mats.size(); i++) {
                        JsonObject mat = mats.get(i).getAsJsonObject();
                        counts[i] = mat.has("count") ? mat.get("count").getAsInt() : 1;
                    }
                    JsonObject result = json.getAsJsonObject("result");
                    counts[mats.size()] = result.has("count") ? result.get("count").getAsInt() : 1;
                    return counts;
                }
            } catch (Exception e) {
                // Any read or parse failure, including a count that is not a number, yields the
                // fallback.
                return fallback;
            }
        });
    }

    /** Bounds-checked index into counts array; returns the count if present and positive, otherwise def. */
    private static int count(int[] arr, int idx, int def) {
        // Zero or negative counts are treated as absent. Example: count({15, 0}, 1, 3) returns 3
        // and count({15, 0}, 2, 15) returns 15.
        return arr.length > idx && arr[idx] > 0 ? arr[idx] : def;
    }

    // ── Gun conversions ───────────────────────────────────────────────────────

    private static void craftGunConversion(ServerPlayer player, BlockPos pos, ResourceLocation targetGunId) {
        // Matches only CGM guns whose registry id equals the target; SpellGunItem stacks are
        // excluded so an already converted gun is not picked.
        ItemStack gunStack = findFirst(player, stack ->
            stack.m_41720_() instanceof GunItem
            && !(stack.m_41720_() instanceof SpellGunItem)
            && targetGunId.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))
        );
        // A school rune is preferred; a blank rune is used only when no school rune is present.
        ItemStack runeStack = findPreferredSchoolRune(player);
        if (gunStack.m_41619_() || runeStack.m_41619_()) return;

        Item spellGunItem = getSpellGunItem(targetGunId);
        // Guns without an entry in getSpellGunItem end the craft with nothing consumed.
        if (spellGunItem == null) return;

        GunItem gunItem = (GunItem) gunStack.m_41720_();
        SchoolType school = schoolFromRune(runeStack);
        // A rune that resolves to no school is accepted only if it is blank; otherwise the craft
        // stops.
        if (school == null && !SchoolCompatHelper.isBlankRune(runeStack)) return;
        // Empty string for a blank rune, otherwise the school id in namespace:path form.
        String labelId = schoolLabelId(school);

        float baseDmg = gunItem.getGun().getProjectile().getDamage();
        int rawMax = gunItem.getGun().getGeneral().getMaxAmmo();
        // A quarter of the gun's max ammo, at least one. Example: maxAmmo 30 gives 7 slots,
        // maxAmmo 3 gives 0, raised to 1.
        int maxSlots = Math.max(1, rawMax / 4);

        // Blank-rune conversion (no school label): damage is halved.
        float effectiveDmg = labelId.isEmpty() ? baseDmg * 0.5f : baseDmg;

        ItemStack output = new ItemStack(spellGunItem);
        // The label, the possibly halved damage (base 8 becomes 4 for a blank rune) and the slot
        // count are written into the new stack's NBT.
        SpellGunNBT.writeConversionData(output, labelId, effectiveDmg, maxSlots);

        // Inputs are reduced only after the output is fully built; one gun and one rune are used
        // per craft.
        gunStack.m_41774_(1);
        runeStack.m_41774_(1);
        drop(player.m_9236_(), pos, output);
    }

    /**
     * Maps a CGM gun path to this mod's spell gun item; only the path is switched on, and unlisted
     * paths return null.
     */
    private static Item getSpellGunItem(ResourceLocation targetGunId) {
        return switch (targetGunId.m_135815_()) {
            case "pistol" -> ModItems.SPELL_PISTOL.get();
            case "shotgun" -> ModItems.SPELL_SHOTGUN.get();
            case "rifle" -> ModItems.SPELL_RIFLE.get();
            case "assault_rifle" -> ModItems.SPELL_ASSAULT_RIFLE.get();
            case "machine_pistol" -> ModItems.SPELL_MACHINE_PISTOL.get();
            case "heavy_rifle" -> ModItems.SPELL_HEAVY_RIFLE.get();
            case "mini_gun" -> ModItems.SPELL_MINI_GUN.get();
            case "bazooka" -> ModItems.SPELL_BAZOOKA.get();
            case "grenade_launcher" -> ModItems.SPELL_GRENADE_LAUNCHER.get();
            default -> null;
        };
    }

    // ── Arcane bullet crafting (CGM-sourced) ──────────────────────────────────

    private static void craftArcaneBullet(ServerPlayer player, BlockPos pos,
                                           String recipePath, ResourceLocation fullId) {
        // Strips the prefix and then the craft suffixes in this order; "_rune_craft" must go
        // before "_craft", or "shell_rune_craft" would leave "shell_rune". Example:
        // "arcane_shell_craft_2" becomes "shell".
        String ammoPath = recipePath
                .replaceFirst("^arcane_", "")
                .replaceFirst("_rune_craft$", "")
                .replaceFirst("_craft_[0-9]+$", "")
                .replaceFirst("_craft$", "");

        ResourceLocation ammoId = new ResourceLocation("cgm", ammoPath);

        int level = 0;
        // The trailing number is the tier; a name ending "_craft_2" gives level 2, and all other
        // names keep level 0.
        Matcher levelMatcher = Pattern.compile("_craft_(\\d+)$").matcher(recipePath);
        if (levelMatcher.find()) level = Integer.parseInt(levelMatcher.group(1));
        boolean isLevelVariant = level > 0;

        // Explosive ammo can only be crafted through the rune path.
        boolean requiresRune = ammoPath.equals("missile") || ammoPath.equals("grenade") || ammoPath.equals("stun_grenade");

        // Finds plain CGM ammo with the stripped path, skipping ArcaneBulletItem stacks.
        ItemStack cgmAmmoStack = findFirst(player, stack -> {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            return key != null && key.equals(ammoId) && !(stack.m_41720_() instanceof ArcaneBulletItem);
        });

        // Unknown paths map to the basic arcane bullet, see getArcaneItemForAmmo.
        Item arcaneItem = getArcaneItemForAmmo(ammoPath);
        if (arcaneItem == null) return;

        // JSON counts: [ammo, ingredient, result]. ingredient = essence or rune count, both from JSON.
        // [15, 3, 15] is the fallback when the JSON can't be read.
        int[] counts = recipeCounts(player, fullId, new int[]{15, 3, 15});
        // count() guards against a short or zero-filled array, so each value falls back to the
        // same default as the fallback array.
        int ammoCount   = count(counts, 0, 15);
        int ingredientCount = count(counts, 1, 3); // essence for plain craft; rune for tiered/rune_craft
        int resultCount = count(counts, 2, 15);

        // True for non-explosive "_rune_craft" names: these give existing unschooled arcane ammo a
        // school instead of using CGM ammo.
        boolean isStandardRuneUpgrade = !requiresRune && recipePath.endsWith("_rune_craft");

        // ── Plain craft: arcane essence check ────────────────────────────────
        // Tiered crafts always take the rune path below.
        if (!requiresRune && !isStandardRuneUpgrade && !isLevelVariant) {
            // Essence plus enough CGM ammo gives unschooled arcane ammo. If either is short,
            // control falls through to the rune path with the same ammo and ingredient counts.
            ItemStack essenceStack = findFirst(player, MixinServerPlayHandler::isArcaneEssence);
            if (!essenceStack.m_41619_()
                    && cgmAmmoStack.m_41613_() >= ammoCount
                    && essenceStack.m_41613_() >= ingredientCount) {
                // Result count comes from the JSON; with the fallback counts, 15 CGM ammo and 3
                // essence become 15 arcane rounds.
                ItemStack output = new ItemStack(arcaneItem, resultCount);
                ArcaneBulletNBT.initialize(output, ammoPath);
                cgmAmmoStack.m_41774_(ammoCount);
                essenceStack.m_41774_(ingredientCount);
                drop(player.m_9236_(), pos, output);
                return;
            }
        }

        // ── Rune path (plain rune craft, tiered craft, or fallthrough) ────────
        // Rune count: level-variant uses the level number; other variants use ingredientCount.
        int runesNeeded = isLevelVariant ? level : ingredientCount;
        // For tiers the rune count equals the level, e.g. a "_craft_3" name needs three runes;
        // otherwise the JSON ingredient count is used. The preferred rune may be blank.
        ItemStack runeStack = findPreferredSchoolRune(player);

        // A single rune stack must cover runesNeeded; runes split over several stacks are not
        // combined.
        if (!runeStack.m_41619_() && runeStack.m_41613_() >= runesNeeded) {
            ItemStack sourceStack;
            // Rune upgrades take arcane ammo of the same item that has no spells and no school
            // yet; the other paths take the CGM ammo found earlier.
            if (isStandardRuneUpgrade) {
                sourceStack = findFirst(player, stack ->
                        stack.m_41720_() == arcaneItem
                        && ArcaneBulletNBT.isArcaneBullet(stack)
                        && !ArcaneBulletNBT.hasSpells(stack)
                        && ArcaneBulletNBT.getBulletSchool(stack) == null
                );
            } else {
                sourceStack = cgmAmmoStack;
            }

            // Also stops when cgmAmmoStack was never found, since findFirst then returned the
            // empty stack.
            if (sourceStack.m_41619_() || sourceStack.m_41613_() < ammoCount) return;

            SchoolType school = schoolFromRune(runeStack);
            // Same acceptance rule as gun conversion: a rune with no school must be blank.
            if (school == null && !SchoolCompatHelper.isBlankRune(runeStack)) return;

            ItemStack output = new ItemStack(arcaneItem, resultCount);
            ArcaneBulletNBT.initialize(output, ammoPath);
            // Blank runes leave the output without a school; tiers also record their level.
            if (school != null) ArcaneBulletNBT.setBulletSchool(output, school);
            if (isLevelVariant) ArcaneBulletNBT.setBulletLevel(output, level);

            // The source is reduced by the JSON ammo count and the runes by runesNeeded, after the
            // output is built.
            sourceStack.m_41774_(ammoCount);
            runeStack.m_41774_(runesNeeded);
            drop(player.m_9236_(), pos, output);
        }
    }

    /**
     * Maps a stripped ammo path to its arcane item; any path not listed, including "bullet", gives
     * the basic arcane bullet.
     */
    private static Item getArcaneItemForAmmo(String ammoPath) {
        return switch (ammoPath) {
            case "advanced_bullet" -> ModItems.ARCANE_ADVANCED_BULLET.get();
            case "shell"         -> ModItems.ARCANE_SHELL.get();
            case "missile"       -> ModItems.ARCANE_MISSILE.get();
            case "grenade"       -> ModItems.ARCANE_GRENADE.get();
            case "stun_grenade"  -> ModItems.ARCANE_STUN_GRENADE.get();
            default              -> ModItems.ARCANE_BASIC_BULLET.get();
        };
    }

    private static void craftArcaneBulletInscribe(ServerPlayer player, BlockPos pos,
                                                   String recipeName) {
        // Example: "arcane_shell_inscribe" yields "shell".
        String ammoPath = recipeName
                .replaceFirst("^arcane_", "")
                .replaceFirst("_inscribe$", "");

        Item targetItem = getArcaneItemForAmmo(ammoPath);

        // Only stacks of that item with no spells yet can be inscribed.
        ItemStack bulletStack = findFirst(player, stack ->
                stack.m_41720_() == targetItem && !ArcaneBulletNBT.hasSpells(stack));
        if (bulletStack.m_41619_()) return;

        // Held scroll first, then the hotbar, then the rest of the inventory; see
        // findSelectedScroll.
        ItemStack scrollStack = findSelectedScroll(player);
        if (scrollStack.m_41619_()) return;

        // Only the scroll's first spell is used.
        SpellData spellData = SchoolCompatHelper.getFirstSpellData(scrollStack);
        if (spellData == null) return;

        boolean isExplosiveAmmo = ammoPath.equals("missile") || ammoPath.equals("grenade") || ammoPath.equals("stun_grenade");
        boolean isRestrictedSpell = spellData.getSpell() == ModSpells.SPELL_SICKNESS_SPELL.get()
                || spellData.getSpell() == ModSpells.SPELL_NULLIFICATION_SPELL.get();
        // Sickness and nullification may only go on missile, grenade or stun grenade ammo; for
        // other ammo the craft stops with nothing consumed.
        if (isRestrictedSpell && !isExplosiveAmmo) return;

        ItemStack output = new ItemStack(targetItem, 1);
        // A "bullet" path is stored with an empty base name; every other path is stored as is.
        ArcaneBulletNBT.initialize(output, ammoPath.equals("bullet") ? "" : ammoPath);
        ArcaneBulletNBT.setUniformSpell(output, spellData.getSpell().getSpellResource(), spellData.getLevel());

        // The school is copied from the source bullet, so inscribing keeps a school set by an
        // earlier rune craft.
        SchoolType school = ArcaneBulletNBT.getBulletSchool(bulletStack);
        if (school != null) ArcaneBulletNBT.setBulletSchool(output, school);

        // Output count is 1, and one scroll and one bullet are used per craft.
        scrollStack.m_41774_(1);
        bulletStack.m_41774_(1);
        drop(player.m_9236_(), pos, output);
    }

    /**
     * Combines the spells of two spell-bearing arcane stacks into one round, taking the item, base
     * name and school from the first.
     */
    private static void craftArcaneBulletMerge(ServerPlayer player, BlockPos pos) {
        ItemStack stackA = ItemStack.f_41583_;
        ItemStack stackB = ItemStack.f_41583_;

        // Scans in inventory order: the first spell-bearing arcane stack becomes A and the next
        // one becomes B.
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41619_()) continue;
            if (!(s.m_41720_() instanceof ArcaneBulletItem)) continue;
            if (!ArcaneBulletNBT.hasSpells(s)) continue;
            if (stackA.m_41619_()) { stackA = s; continue; }
            if (s != stackA) { stackB = s; break; }
        }

        if (stackA.m_41619_() || stackB.m_41619_()) return;

        List<SpellData> spellsA = ArcaneBulletNBT.getOrderedSpells(stackA);
        List<SpellData> spellsB = ArcaneBulletNBT.getOrderedSpells(stackB);
        List<SpellData> combined = new ArrayList<>(spellsA.size() + spellsB.size());
        combined.addAll(spellsA);
        combined.addAll(spellsB);
        // A's spells come first, so when the total exceeds MAX_SPELLS the tail of B's spells is
        // cut off.
        if (combined.size() > ArcaneBulletNBT.MAX_SPELLS) combined = combined.subList(0, ArcaneBulletNBT.MAX_SPELLS);

        String baseName = ArcaneBulletNBT.getBaseBulletName(stackA);
        ItemStack output = new ItemStack(stackA.m_41720_(), 1);
        ArcaneBulletNBT.initialize(output, baseName);
        ArcaneBulletNBT.setOrderedSpells(output, combined);

        SchoolType school = ArcaneBulletNBT.getBulletSchool(stackA);
        if (school != null) ArcaneBulletNBT.setBulletSchool(output, school);

        stackA.m_41764_(0);
        stackB.m_41764_(0);
        drop(player.m_9236_(), pos, output);
    }

    // ── Arcane imbue (explosive ammo + sickness/nullification) ───────────────

    private static void craftArcaneImbue(ServerPlayer player, BlockPos pos,
                                          String recipePath, ResourceLocation fullId) {
        // Example: "arcane_grenade_imbue" gives "grenade".
        String ammoPath = recipePath.replaceFirst("^arcane_", "").replaceFirst("_imbue$", "");
        boolean isStunGrenade = ammoPath.equals("stun_grenade");

        // Only the ammo and result slots are read; the middle slot is not used, since one scroll
        // is spent per craft.
        int[] counts = recipeCounts(player, fullId, new int[]{5, 1, 5});
        int ammoCount  = count(counts, 0, 5);
        int resultCount = count(counts, 2, 5);

        Item targetArcaneItem = getArcaneItemForAmmo(ammoPath);
        // The ammo must be this mod's arcane item for the path, its stored base name must equal
        // the path, and one stack must hold ammoCount on its own.
        ItemStack ammoStack = findFirst(player, stack ->
                stack.m_41720_() == targetArcaneItem
                && stack.m_41613_() >= ammoCount
                && ammoPath.equals(ArcaneBulletNBT.getBaseBulletName(stack)));
        if (ammoStack.m_41619_() || ammoStack.m_41613_() < ammoCount) return;

        // Stun grenades need a nullification scroll; every other imbue needs a sickness scroll.
        // Only the first spell on each scroll is checked.
        ItemStack scrollStack = findFirst(player, stack -> {
            SpellData scrollSpellData = SchoolCompatHelper.getFirstSpellData(stack);
            if (scrollSpellData == null) return false;
            AbstractSpell required = isStunGrenade ? ModSpells.SPELL_NULLIFICATION_SPELL.get()
                    : ModSpells.SPELL_SICKNESS_SPELL.get();
            return scrollSpellData.getSpell() == required;
        });
        if (scrollStack.m_41619_()) return;

        Item arcaneItem = getArcaneItemForAmmo(ammoPath);
        if (arcaneItem == null) return;

        SpellData spellData = SchoolCompatHelper.getFirstSpellData(scrollStack);
        if (spellData == null) return;
        int spellLevel = spellData.getLevel();

        // Any school already on the ammo carries over to the output.
        SchoolType school = ArcaneBulletNBT.getBulletSchool(ammoStack);

        ItemStack output = new ItemStack(arcaneItem, resultCount);
        ArcaneBulletNBT.initialize(output, ammoPath);
        if (school != null) ArcaneBulletNBT.setBulletSchool(output, school);
        // The scroll's spell level becomes both the bullet level and the uniform spell level.
        ArcaneBulletNBT.setBulletLevel(output, spellLevel);
        ArcaneBulletNBT.setUniformSpell(output, spellData.getSpell().getSpellResource(), spellLevel);

        ammoStack.m_41774_(ammoCount);
        scrollStack.m_41774_(1);
        drop(player.m_9236_(), pos, output);
    }

    // ── Shared gun upgrade orb ────────────────────────────────────────────────

    private static void craftGunOrbUpgrade(ServerPlayer player, BlockPos pos) {
        // Only the first spell gun in inventory order is considered, and it must already have a
        // school.
        ItemStack gunStack = findFirst(player, stack -> stack.m_41720_() instanceof SpellGunItem);
        if (gunStack.m_41619_()) return;

        SchoolType gunSchool = SpellGunNBT.getSchool(gunStack);
        if (gunSchool == null) return;
        String gunSchoolPath = gunSchool.getId().m_135815_();

        // An orb matches when its type's attribute id path is the gun's school path plus
        // "_spell_power", e.g. gun school path "fire" matches "fire_spell_power".
        ItemStack orbStack = findFirst(player, stack -> {
            Item heldItem = stack.m_41720_();
            if (!(heldItem instanceof UpgradeOrbItem orb)) return false;
            try {
                ResourceKey<UpgradeOrbType> typeKey = orb.upgradeOrbTypeResourceKey;
                Registry<UpgradeOrbType> registry = player.m_20194_().m_206579_()
                        .m_6632_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY)
                        .orElse(null);
                if (registry == null) return false;
                UpgradeOrbType orbType = registry.m_6246_(typeKey);
                if (orbType == null) return false;
                Attribute attr = orbType.attribute().get();
                if (attr == null) return false;
                ResourceLocation attrId = ForgeRegistries.ATTRIBUTES.getKey(attr);
                if (attrId == null) return false;
                String attrPath = attrId.m_135815_();
                if (!attrPath.endsWith("_spell_power")) return false;
                String orbSchoolPath = attrPath.substring(0, attrPath.length() - "_spell_power".length());
                return orbSchoolPath.equals(gunSchoolPath);
            } catch (Exception e) {
                // Any failure resolving the orb type or its attribute counts as no match.
                return false;
            }
        });
        if (orbStack.m_41619_()) return;

        float current = SpellGunNBT.getSpellPowerBonus(gunStack);
        float increment = SpellSlingsConfig.SERVER.upgradeOrbIncrement.get().floatValue();
        float cap = SpellSlingsConfig.SERVER.maxSpellPowerBonus.get().floatValue();
        // The bonus rises by the configured step but never past the cap. Example: current 0.2,
        // step 0.1, cap 0.25 gives 0.25; at 0.25 the result equals current and the craft stops
        // without using the orb.
        float newBonus = Math.min(current + increment, cap);
        if (newBonus <= current) return;

        // The output is a copy of the gun with count 1, so its other NBT carries over and only the
        // bonus changes.
        ItemStack output = gunStack.m_41777_();
        output.m_41764_(1);
        SpellGunNBT.setSpellPowerBonus(output, newBonus);

        gunStack.m_41774_(1);
        orbStack.m_41774_(1);
        drop(player.m_9236_(), pos, output);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    @Nullable
    private static SchoolType schoolFromRune(ItemStack runeStack) {
        // Returns null both for blank runes and for stacks that map to no school; callers tell
        // these apart with isBlankRune.
        return SchoolCompatHelper.resolveRuneSchool(runeStack);
    }

    private static String schoolLabelId(@Nullable SchoolType school) {
        // Full id string, namespace included, as stored by gun conversion.
        if (school != null) return school.getId().toString();
        return "";
    }

    private static boolean isSchoolRune(ItemStack stack) {
        return SchoolCompatHelper.isPotentialSchoolRune(stack);
    }

    private static ItemStack findSelectedScroll(ServerPlayer player) {
        // The selected stack is checked before hotbar slots 0 to 8 and only then the whole list,
        // so a held scroll wins over any other.
        ItemStack selected = player.m_150109_().m_36056_();
        if (SchoolCompatHelper.isScrollItem(selected) && SchoolCompatHelper.isSpellContainerItem(selected)) {
            return selected;
        }

        for (int i = 0; i < 9; i++) {
            ItemStack s = player.m_150109_().f_35974_.get(i);
            if (SchoolCompatHelper.isScrollItem(s) && SchoolCompatHelper.isSpellContainerItem(s)) {
                return s;
            }
        }

        return findFirst(player, s -> SchoolCompatHelper.isScrollItem(s) && SchoolCompatHelper.isSpellContainerItem(s));
    }

    private static ItemStack findFirst(ServerPlayer player, Predicate<ItemStack> test) {
        // Scans the list in order and returns the first non-empty match; ItemStack.f_41583_ is
        // returned when nothing matches, which callers test for.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && test.test(stack)) return stack;
        }
        return ItemStack.f_41583_;
    }

    private static ItemStack findPreferredSchoolRune(ServerPlayer player) {
        // The first blank rune is remembered but the scan goes on, so a school rune later in the
        // list still wins; the blank one is returned only when no school rune is found.
        ItemStack blankFallback = ItemStack.f_41583_;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41619_() || !isSchoolRune(stack)) continue;
            if (SchoolCompatHelper.isBlankRune(stack)) {
                if (blankFallback.m_41619_()) blankFallback = stack;
                continue;
            }
            return stack;
        }
        return blankFallback;
    }

    private static boolean isArcaneEssence(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Compared by full id string, so only that exact item counts as essence.
        return id != null && "irons_spellbooks:arcane_essence".equals(id.toString());
    }

    private static void drop(Level level, BlockPos pos, ItemStack stack) {
        // Offsets centre the drop on the block in x and z and lift it 1.125 above the block's y.
        Containers.m_18992_(level,
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 1.125,
                pos.m_123343_() + 0.5,
                stack);
    }
}
