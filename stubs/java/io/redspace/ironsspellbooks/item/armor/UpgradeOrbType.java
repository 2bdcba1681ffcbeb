// Stand-in for ISS's UpgradeOrbType: which attribute an upgrade orb raises, and by how much.
package io.redspace.ironsspellbooks.item.armor;

import java.util.function.Supplier;
import net.minecraft.world.entity.ai.attributes.Attribute;

public record UpgradeOrbType(Supplier<Attribute> attribute, double amount) {
}
