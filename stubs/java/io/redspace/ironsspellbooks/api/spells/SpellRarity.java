// Stand-in for ISS's SpellRarity: the rarity tiers a spell config names.
package io.redspace.ironsspellbooks.api.spells;

public enum SpellRarity {
    COMMON, EPIC
}
