// Stand-in for ISS's ISpellContainerMutable: a spell container that can be edited.
package io.redspace.ironsspellbooks.api.spells;

public interface ISpellContainerMutable extends ISpellContainer {
    boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked);

    ISpellContainer toImmutable();
}
