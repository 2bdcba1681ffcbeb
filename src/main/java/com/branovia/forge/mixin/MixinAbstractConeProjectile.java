/*
 * Registers a Mixin on the cone projectile class with remapping turned off; it adds no fields,
 * methods or injections.
 */
package com.branovia.forge.mixin;

import io.redspace.ironsspellbooks.entity.spells.AbstractConeProjectile;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = AbstractConeProjectile.class, remap = false)
public class MixinAbstractConeProjectile {
}
