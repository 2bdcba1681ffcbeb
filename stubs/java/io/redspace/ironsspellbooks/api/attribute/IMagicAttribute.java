// Stand-in for ISS's IMagicAttribute: marks an attribute as one of the spell attributes.
package io.redspace.ironsspellbooks.api.attribute;

public interface IMagicAttribute {
}
