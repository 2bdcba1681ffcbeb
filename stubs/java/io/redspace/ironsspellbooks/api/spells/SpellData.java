// Stand-in for ISS's SpellData: a spell with its level and lock flag.
package io.redspace.ironsspellbooks.api.spells;

public class SpellData {
    /**
     * EMPTY holds a null spell here, while ISS's holds its "none" spell.
     */
    public static final SpellData EMPTY = new SpellData(null, 0, false);

    private final AbstractSpell spell;
    private final int level;
    private final boolean locked;

    public SpellData(AbstractSpell spell, int level, boolean locked) {
        this.spell = spell;
        this.level = level;
        this.locked = locked;
    }

    public AbstractSpell getSpell() {
        return spell;
    }

    public int getLevel() {
        return level;
    }

    public boolean isLocked() {
        return locked;
    }
}
