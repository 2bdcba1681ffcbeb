// Stand-in for Minecraft's AttributeMap: a living entity's attribute instances, made on first use from the default value.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance getInstance(Attribute attribute) {
        return instances.computeIfAbsent(attribute, a -> new AttributeInstance(a, a.getDefaultValue()));
    }
}
