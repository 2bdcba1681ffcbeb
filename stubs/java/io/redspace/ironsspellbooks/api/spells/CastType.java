// Stand-in for ISS's CastType: how a spell is cast.
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    INSTANT, CONTINUOUS
}
