// Stand-in for ISS's cone projectile base: the mixin's target class, which the project reaches by no member.
package io.redspace.ironsspellbooks.entity.spells;

public abstract class AbstractConeProjectile {
}
