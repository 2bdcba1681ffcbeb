// Stand-in for ISS's UpgradeOrbItem: an orb item naming its upgrade type by registry key.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public class UpgradeOrbItem extends Item {
    public final ResourceKey<UpgradeOrbType> upgradeOrbTypeResourceKey;

    public UpgradeOrbItem(ResourceKey<UpgradeOrbType> upgradeOrbTypeResourceKey, Item.Properties properties) {
        super(properties);
        this.upgradeOrbTypeResourceKey = upgradeOrbTypeResourceKey;
    }
}
