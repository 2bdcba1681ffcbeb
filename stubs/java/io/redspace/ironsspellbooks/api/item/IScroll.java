// Stand-in for ISS's IScroll: marks an item that holds one castable spell.
package io.redspace.ironsspellbooks.api.item;

public interface IScroll {
}
