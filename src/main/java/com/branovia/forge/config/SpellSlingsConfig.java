/*
 * Defines the server configuration as one ForgeConfigSpec, built once in a static initializer. The
 * private constructor opens a root section and then, in turn, sections for gun classification,
 * slot caps, spell power, spell level modifiers, mana fallback and spell compatibility. Each value
 * is defined inside its section before popping back out. SERVER exposes the value handles and
 * SERVER_SPEC the built spec. Every numeric value is bounded by defineInRange, and every list
 * accepts only String entries. Each push needs its matching pop, or later keys end up nested in
 * the wrong section.
 */
package com.branovia.forge.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server configuration for Iron's Epic Spell Slingers.
 */
public class SpellSlingsConfig {

    public static final ForgeConfigSpec SERVER_SPEC;
    public static final SpellSlingsConfig SERVER;

    static {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Running the constructor first puts all of its definitions into the spec that build()
        // returns.
        SERVER = new SpellSlingsConfig(builder);
        SERVER_SPEC = builder.build();
    }

    // ── Gun type classification ──────────────────────────────────────────
    public final ForgeConfigSpec.IntValue      rapidRateThreshold;
    /**
     * Each field is a handle whose current value is read from it, not a plain value; the
     * constructor assigns every field exactly once.
     */
    public final ForgeConfigSpec.DoubleValue   launcherDamageThreshold;

    // ── Spell slot caps ──────────────────────────────────────────────────
    public final ForgeConfigSpec.DoubleValue   rapidSlotRatio;
    public final ForgeConfigSpec.IntValue      sniperMaxSlots;
    public final ForgeConfigSpec.IntValue      launcherMaxSlots;
    /**
     * Entries use the "modid:gun_name=slots" form shown in its comment; the validator checks only
     * that each entry is a String, not that it matches this form.
     */
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> gunSlotOverrides;

    // ── Spell power ──────────────────────────────────────────────────────
    public final ForgeConfigSpec.DoubleValue   baseSpellPowerBonus;
    public final ForgeConfigSpec.DoubleValue   upgradeOrbIncrement;
    /**
     * The cap's lower bound, 0.15, equals the base bonus default. Example: 0.15 base plus seven
     * orbs at 0.05 reaches exactly 0.50.
     */
    public final ForgeConfigSpec.DoubleValue   maxSpellPowerBonus;

    // ── Spell level modifiers (anti-cheese) ──────────────────────────────
    public final ForgeConfigSpec.IntValue      rapidSpellLevelMod;
    /**
     * Both level modifiers are bounded to -5..5 and may be set to either sign, regardless of gun
     * type.
     */
    public final ForgeConfigSpec.IntValue      sniperSpellLevelMod;

    // ── Mana fallback ────────────────────────────────────────────────────
    public final ForgeConfigSpec.ConfigValue<String> manaFallbackDefaultMode;
    public final ForgeConfigSpec.DoubleValue   manaFallbackPercent;
    /**
     * Fallback costs and multipliers all have positive lower bounds, so none of them can be set to
     * zero.
     */
    public final ForgeConfigSpec.DoubleValue   manaFallbackBase;
    public final ForgeConfigSpec.DoubleValue   manaFallbackDamageMult;
    public final ForgeConfigSpec.DoubleValue   rapidManaMult;
    public final ForgeConfigSpec.DoubleValue   sniperManaMult;
    public final ForgeConfigSpec.DoubleValue   sniperDamageMult;

    // ── Spell type compatibility ─────────────────────────────────────────
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> rapidFireSpellBlacklist;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> sniperSpellBlacklist;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> launcherSpellBlacklist;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> rapidFireSpellWhitelist;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> sniperSpellWhitelist;
    /**
     * Each gun type has its own independent blacklist and whitelist.
     */
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> launcherSpellWhitelist;

    private SpellSlingsConfig(ForgeConfigSpec.Builder builder) {
        // This root section encloses every section below; the final pop closes it.
        builder.comment("Iron's Epic Spell Slingers — Server Configuration")
                .push("irons_epic_spell_slingers");

        // ── Gun Type Classification ──────────────────────────────────────
        builder.comment(
                    "--- Gun Type Classification ---",
                    "Determines whether a converted gun is RAPID, SNIPER, or LAUNCHER.")
                .push("gun_classification");

        // Renaming the key makes existing files reset to 6.
        rapidRateThreshold = builder.comment(
                    "Fire rate (shots per 20 ticks) at or above which a gun is RAPID.",
                    "Pistol fires ~4/s, Assault Rifle ~10/s. Default 6 classifies all full-auto guns.")
                .defineInRange("rapidRateThreshold", 6, 1, 100);

        // Allowed range is 1.0 to 100.0, with a default of 10.0.
        launcherDamageThreshold = builder.comment(
                    "Base projectile damage at or above which a gun is LAUNCHER.",
                    "Bazooka and Grenade Launcher deal ~12-16 damage. Default 10 avoids mis-classifying rifles.")
                .defineInRange("launcherDamageThreshold", 10.0, 1.0, 100.0);

        // Returning to the root here keeps the next push a sibling section, not a child of
        // gun_classification.
        builder.pop(); // gun_classification

        // ── Spell Slot Caps ──────────────────────────────────────────────
        builder.comment(
                    "--- Spell Slot Caps ---",
                    "Controls how many spells can be loaded into a converted gun.",
                    "Gun type is derived from the original gun at conversion time and stored in NBT.")
                .push("spell_slots");

        // Worked numbers for the described formula: maxAmmo 100 at 0.25 gives floor(25) = 25;
        // maxAmmo 3 gives floor(0.75) = 0, which max(1, ...) raises to 1.
        rapidSlotRatio = builder.comment(
                    "For RAPID guns: slots = max(1, floor(maxAmmo * ratio)).",
                    "At 0.25: Machine Pistol=20, MiniGun=25, Assault Rifle=10, Pistol=4, Shotgun=2.",
                    "Raise toward 1.0 for more slots; lower toward 0.1 for stricter limits.")
                .defineInRange("rapidSlotRatio", 0.25, 0.05, 1.0);

        // Example for the described cap: maxAmmo 5 with the default 3 gives min(5, 3) = 3; maxAmmo
        // 2 gives 2. Range 1 to 20.
        sniperMaxSlots = builder.comment(
                    "For SNIPER guns: slots = min(maxAmmo, sniperMaxSlots).",
                    "Keeps bolt-action rifles at 3 slots max (Rifle=3, Heavy Rifle=3 by default).")
                .defineInRange("sniperMaxSlots", 3, 1, 20);

        // Bounded 1 to 5, so a launcher can never be configured with zero slots.
        launcherMaxSlots = builder.comment(
                    "For LAUNCHER guns: slots = min(maxAmmo, launcherMaxSlots).",
                    "Bazooka/Grenade Launcher already have maxAmmo=1; this cap enforces it for modpack guns.")
                .defineInRange("launcherMaxSlots", 1, 1, 5);

        // Each defineList gets a fresh empty ArrayList as its default, so a new file starts with
        // no entries.
        gunSlotOverrides = builder.comment(
                    "Per-gun slot overrides. Takes priority over type-based formulas.",
                    "Format: \"modid:gun_name=slots\"  e.g.  [\"cgm:mini_gun=15\", \"cgm:pistol=6\"]")
                .defineList("gunSlotOverrides", new ArrayList<>(), o -> o instanceof String);

        builder.pop(); // spell_slots

        // ── Spell Power ──────────────────────────────────────────────────
        builder.comment("--- Spell Power ---").push("spell_power");

        // Bounded 0.0 to 1.0; a value of 0 means no bonus at all.
        baseSpellPowerBonus = builder.comment(
                    "Base spell power bonus (MULTIPLY_BASE) applied to the gun's school attribute when held.",
                    "0.15 = +15%, matching how ISS armor and weapons apply spell power.",
                    "Written into the gun's NBT at conversion time.")
                .defineInRange("baseSpellPowerBonus", 0.15, 0.0, 1.0);

        // Bounded 0.01 to 0.50, so every orb adds at least 1%.
        upgradeOrbIncrement = builder.comment(
                    "Spell power % increase per ISS school upgrade orb applied at the workbench.",
                    "0.05 = +5% per orb.")
                .defineInRange("upgradeOrbIncrement", 0.05, 0.01, 0.50);

        maxSpellPowerBonus = builder.comment(
                    "Maximum spell power bonus a gun can accumulate through orb upgrades.",
                    "0.50 = 50% cap. Prevents stacking to unreasonable values.")
                .defineInRange("maxSpellPowerBonus", 0.50, 0.15, 2.0);

        // Closes spell_power so the level modifiers form a sibling section.
        builder.pop(); // spell_power

        // ── Spell Level Modifiers (Anti-Cheese) ──────────────────────────
        builder.comment(
                    "--- Spell Level Modifiers ---",
                    "Changes the effective level of every spell cast from this gun type.",
                    "Applied via ModifySpellLevelEvent — the anti-cheese mechanism.",
                    "RAPID guns fire many times per second so they cast weaker spells.",
                    "SNIPER guns fire rarely so they cast stronger spells.")
                .push("spell_level_mods");

        // Example: level 1 with the default -1 fires as level 0 by simple addition; how such a
        // result is clamped happens where the modifier is applied.
        rapidSpellLevelMod = builder.comment(
                    "Level modifier for RAPID guns (default -1 = weaker).",
                    "Example: level-3 Fireball from a Machine Pistol fires as level 2.")
                .defineInRange("rapidSpellLevelMod", -1, -5, 5);

        // A negative value here would make SNIPER guns weaker instead of stronger; the range
        // allows it.
        sniperSpellLevelMod = builder.comment(
                    "Level modifier for SNIPER guns (default +1 = stronger).",
                    "Example: level-3 Fireball from a Sniper Rifle fires as level 4.")
                .defineInRange("sniperSpellLevelMod", 1, -5, 5);

        builder.pop(); // spell_level_mods

        // ── Mana Fallback ────────────────────────────────────────────────
        builder.comment(
                    "--- Mana Fallback (Phase 2 — inactive in Phase 1) ---",
                    "When a spell gun fires with empty spell slots it draws mana for a raw bolt.",
                    "The bolt's power scales with the gun's school spell power attribute.")
                .push("mana_fallback");

        // define with a string default places no restriction on the text, so PERCENT and BASE are
        // set apart only by the code that reads this value.
        manaFallbackDefaultMode = builder.comment(
                    "Default mode for newly converted guns.",
                    "PERCENT = fraction of max mana per shot.  BASE = flat mana cost.")
                .define("manaFallbackDefaultMode", "PERCENT");

        // Example: 0.15 of a 200 max-mana pool is 30 mana per fallback shot.
        manaFallbackPercent = builder.comment(
                    "Fraction of max mana consumed per fallback shot when mode=PERCENT. 0.15 = 15%.")
                .defineInRange("manaFallbackPercent", 0.15, 0.01, 1.0);

        // Read only when the mode is BASE; otherwise the percent value governs.
        manaFallbackBase = builder.comment(
                    "Flat mana cost per fallback shot when mode=BASE.")
                .defineInRange("manaFallbackBase", 20.0, 1.0, 1000.0);

        // Bounded 0.1 to 10.0 around a neutral default of 1.0.
        manaFallbackDamageMult = builder.comment(
                    "Damage multiplier for fallback bolt relative to the gun's base spell power.")
                .defineInRange("manaFallbackDamageMult", 1.0, 0.1, 10.0);

        // Default 0.5 halves the fallback cost; under PERCENT mode 15% would become 7.5%.
        rapidManaMult = builder.comment(
                    "Mana cost multiplier for RAPID guns on fallback. Cheap rapid shots.")
                .defineInRange("rapidManaMult", 0.5, 0.1, 5.0);

        // Default 2.0 doubles the cost; under PERCENT mode 15% would become 30%.
        sniperManaMult = builder.comment(
                    "Mana cost multiplier for SNIPER guns on fallback. Costly power shots.")
                .defineInRange("sniperManaMult", 2.0, 0.1, 10.0);

        // Unlike the mana multipliers, only SNIPER gets a damage multiplier; RAPID has none here.
        sniperDamageMult = builder.comment(
                    "Damage multiplier for SNIPER fallback shots.")
                .defineInRange("sniperDamageMult", 2.5, 0.1, 10.0);

        // Closes mana_fallback before the compatibility lists are defined.
        builder.pop(); // mana_fallback

        // ── Spell Type Compatibility ─────────────────────────────────────
        builder.comment(
                    "--- Spell Type Compatibility ---",
                    "Default: RAPID=INSTANT/CONTINUOUS, SNIPER=INSTANT/LONG, LAUNCHER=INSTANT.",
                    "These lists override those defaults for individual spells.",
                    "Whitelist takes precedence over blacklist.",
                    "If a whitelist is non-empty, the CastType check is skipped entirely for that gun type.")
                .push("spell_compatibility");

        // An empty list, the default, blocks nothing.
        rapidFireSpellBlacklist = builder.comment(
                    "Spells NEVER inscribable on RAPID guns regardless of CastType.",
                    "Use to block powerful instant spells at rapid-fire rate.",
                    "Format: [\"irons_spellbooks:meteor\", \"irons_spellbooks:summon_horse\"]")
                .defineList("rapidFireSpellBlacklist", new ArrayList<>(), o -> o instanceof String);

        // Same String-only validation as the other lists; spell IDs are not checked against any
        // registry here.
        sniperSpellBlacklist = builder.comment(
                    "Spells NEVER inscribable on SNIPER guns.")
                .defineList("sniperSpellBlacklist", new ArrayList<>(), o -> o instanceof String);

        launcherSpellBlacklist = builder.comment(
                    "Spells NEVER inscribable on LAUNCHER guns.")
                .defineList("launcherSpellBlacklist", new ArrayList<>(), o -> o instanceof String);

        // As its comment says, a non-empty whitelist replaces the CastType defaults for RAPID guns
        // rather than adding to them.
        rapidFireSpellWhitelist = builder.comment(
                    "If non-empty: ONLY these spells can be inscribed on RAPID guns (CastType check skipped).",
                    "Use to tightly control the spell pool for rapid-fire weapons on a server/modpack.")
                .defineList("rapidFireSpellWhitelist", new ArrayList<>(), o -> o instanceof String);

        // Left empty, SNIPER guns fall back to the INSTANT/LONG CastType defaults.
        sniperSpellWhitelist = builder.comment(
                    "If non-empty: ONLY these spells can be inscribed on SNIPER guns.")
                .defineList("sniperSpellWhitelist", new ArrayList<>(), o -> o instanceof String);

        // Left empty, LAUNCHER guns fall back to the INSTANT CastType default.
        launcherSpellWhitelist = builder.comment(
                    "If non-empty: ONLY these spells can be inscribed on LAUNCHER guns.")
                .defineList("launcherSpellWhitelist", new ArrayList<>(), o -> o instanceof String);

        // Closes spell_compatibility, so only the root section is still open.
        builder.pop(); // spell_compatibility

        // This last pop balances the root push; without it the built spec would be left with an
        // open section.
        builder.pop(); // irons_epic_spell_slingers
    }
}
