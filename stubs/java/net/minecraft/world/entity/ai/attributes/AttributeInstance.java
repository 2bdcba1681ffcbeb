// Stand-in for Minecraft's AttributeInstance: a base value and modifiers, computed by operation.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute getAttribute() { return attribute; }
    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }
    public double getValue() { return getValue(null); }

    /**
     * Minecraft has no such overload. The extra modifiers join the stored ones for this call only,
     * and one with the same id replaces the stored one. The value is worked out on each call, not
     * cached.
     */
    public double getValue(@Nullable Collection<AttributeModifier> extra) {
        Map<UUID, AttributeModifier> all = new LinkedHashMap<>(modifiers);
        if (extra != null) for (AttributeModifier modifier : extra) all.put(modifier.getId(), modifier);
        double value = baseValue;
        for (AttributeModifier m : all.values()) if (m.getOperation() == AttributeModifier.Operation.ADDITION) value += m.getAmount();
        double result = value;
        for (AttributeModifier m : all.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.getAmount();
        for (AttributeModifier m : all.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0 + m.getAmount();
        return attribute.sanitizeValue(result);
    }
}
