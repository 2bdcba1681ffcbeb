package com.branovia.forge.item;

import com.branovia.forge.config.SpellSlingsClientConfig;
import com.branovia.forge.nbt.SpellGunNBT;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.mrcrayfish.guns.common.Gun;
import com.mrcrayfish.guns.item.GunItem;
import com.mrcrayfish.guns.item.IColored;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A school-tagged Spell Gun. Takes its stats from the original gun, swaps the ammo
 * type for the matching arcane pseudo-bullet and adds a school spell power bonus.
 */
public class SpellGunItem extends GunItem implements IPresetSpellContainer, IColored
{
    /**
     * A fixed UUID makes each call produce the same modifier identity, so the bonus is recognised
     * as one modifier rather than a new one every time. Keep this value constant.
     */
    private static final UUID SPELL_POWER_UUID = UUID.fromString("7a4e1b3c-9c12-4f7a-8e2d-3b0f5a6c1e9d");
    private final ResourceLocation originalGunId;

    public SpellGunItem(ResourceLocation originalGunId, Properties properties)
    {
        super(properties);
        this.originalGunId = originalGunId;
    }

    public ResourceLocation getOriginalGunId()
    {
        return originalGunId;
    }

    // ── Body tint via IColored ─────────────────

    @Override
    public boolean canColor(ItemStack stack)
    {
        // Write the Color tag from the stack's NBT school.
        // Gated on the disableSchoolBodyTint config.
        if (!SpellSlingsClientConfig.CLIENT.disableSchoolBodyTint.get())
        {
            // canColor also rewrites or removes the Color tag on every call while tinting is
            // enabled. When tinting is disabled the tag is left alone, so a Color tag written
            // earlier still tints.
            syncColorTag(stack);
        }

        // Still check the tag so guns without a school don't get tinted.
        return stack.m_41782_() && stack.m_41783_().m_128425_("Color", 3);
    }

    /**
     * Ensure the ItemStack carries a "Color" tag that matches its current school NBT.
     * When no school is set, the color is removed.
     */
    private void syncColorTag(ItemStack stack)
    {
        SchoolType school = SpellGunNBT.getSchool(stack);
        if (school == null)
        {
            removeColor(stack);
        }
        else
        {
            // The tint follows the school's targeting colour packed into a single RGB int.
            setColor(stack, Utils.packRGB(school.getTargetingColor()));
        }
    }

    // ── Gun stats — resolved at runtime from the original gun ─────────────────

    @Override
    public Gun getGun()
    {
        // The registry is looked up on every call. An unregistered ID, or one that is not a
        // GunItem, falls back to this item's own stats.
        Item original = ForgeRegistries.ITEMS.getValue(originalGunId);
        if (original instanceof GunItem gun) return gun.getGun();
        return super.getGun();
    }

    // Our spells are managed via NBT (SpellGunNBT).
    @Override
    public void initializeSpellContainer(ItemStack stack) { /* no-op: spells in NBT */ }

    /**
     * Return the original gun's modified stats with the ammo type swapped to the arcane
     * pseudo-bullet, and MaxAmmo set to the stack's spell slot count when positive.
     *
     * Falls back to super if the original gun item is not a GunItem.
     *
     * @param stack the stack whose modified gun is queried
     * @return      a copy of the modified gun with the arcane ammo ID substituted
     */
    @Override
    public Gun getModifiedGun(ItemStack stack)
    {
        Item originalItem = ForgeRegistries.ITEMS.getValue(originalGunId);
        if (originalItem instanceof GunItem originalGun)
        {
            Gun base = originalGun.getModifiedGun(stack);
            // All edits below go into modified and are read from base, so the Gun returned by the
            // original item is never written to.
            Gun modified = base.copy();

            ResourceLocation originalAmmoId = base.getProjectile().getItem();
            ResourceLocation arcaneAmmoId = getArcaneAmmoFor(originalAmmoId);

            // Swap the projectile item for the arcane pseudo-bullet.
            CompoundTag projectileTag = base.getProjectile().serializeNBT();
            // Only the Item key is overwritten. Every other projectile field keeps the original
            // gun's value.
            projectileTag.m_128359_("Item", arcaneAmmoId.toString());
            modified.getProjectile().deserializeNBT(projectileTag);

            // Set general MaxAmmo to match the spell slot count.
            int maxSlots = SpellGunNBT.getMaxSpellSlots(stack);
            // A slot count of 0 or below leaves the original gun's MaxAmmo in place.
            if (maxSlots > 0)
            {
                CompoundTag generalTag = base.getGeneral().serializeNBT();
                generalTag.m_128405_("MaxAmmo", maxSlots);
                modified.getGeneral().deserializeNBT(generalTag);
            }
            return modified;
        }
        return super.getModifiedGun(stack);
    }

    /**
     * Map an original ammo ID to the corresponding arcane pseudo-bullet item ID.
     *
     * @param originalAmmoId  the projectile item ID from the gun's modified stats
     * @return                the arcane pseudo-bullet ID to substitute
     */
    private static ResourceLocation getArcaneAmmoFor(ResourceLocation originalAmmoId)
    {
        // A null ID becomes "", which falls to the default case.
        String path = originalAmmoId != null ? originalAmmoId.m_135815_() : "";
        String arcanePath;

        // Only the path is matched and the namespace is ignored. For example, "anymod:shell" maps
        // to "arcane_shell".
        switch (path)
        {
            case "advanced_bullet" -> arcanePath = "arcane_advanced_bullet";
            case "shell"           -> arcanePath = "arcane_shell";
            case "missile"         -> arcanePath = "arcane_missile";
            case "grenade"         -> arcanePath = "arcane_grenade";
            // "basic_bullet" and unknown → generic arcane_basic_bullet
            default                -> arcanePath = "arcane_basic_bullet";
        }

        // The arcane ammo items must be registered under this namespace, or the swapped projectile
        // ID will not resolve.
        return new ResourceLocation("irons_epic_spell_slingers", arcanePath);
    }

    // ── Item presentation ───────────────────────────────────────────

    @Override
    public Component m_7626_(ItemStack stack)
    {
        Item originalItem = ForgeRegistries.ITEMS.getValue(originalGunId);
        // When the lookup yields null, the registry path is used instead. For example,
        // "assault_rifle" becomes "Assault Rifle".
        String gunName = originalItem != null
            ? originalItem.m_7968_().m_41786_().getString()
            : capitalise(originalGunId.m_135815_());

        SchoolType school = SpellGunNBT.getSchool(stack);
        if (school != null)
        {
            return Component.m_237113_(school.getDisplayName().getString() + "-Infused " + gunName);
        }

        // Fall back to the raw NBT school id when the school can't be resolved.
        String rawId = SpellGunNBT.getRawSchoolId(stack);
        // rawId is parsed as a ResourceLocation, so it must be a valid one or the constructor
        // throws.
        if (!rawId.isEmpty())
        {
            String schoolLabel = capitalise(new ResourceLocation(rawId).m_135815_());
            return Component.m_237113_(schoolLabel + "-Infused " + gunName);
        }

        return Component.m_237113_("Spell " + gunName);
    }

    private static String capitalise(String path)
    {
        StringBuilder sb = new StringBuilder();
        // Repeated underscores produce empty words, which are skipped. Only the first letter of
        // each word is upper-cased and the rest is kept. For example, "heavy__rifle" becomes
        // "Heavy Rifle".
        for (String word : path.replace('_', ' ').split(" "))
        {
            if (!word.isEmpty())
            {
                sb.append(Character.toUpperCase(word.charAt(0)));
                if (word.length() > 1) sb.append(word.substring(1));
                sb.append(' ');
            }
        }
        // trim drops the trailing space left after the last word.
        return sb.toString().trim();
    }

    /**
     * Spell guns never show the enchanted glint.
     */
    @Override
    public boolean m_5812_(ItemStack stack)
    {
        return false;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack)
    {
        // The bonus applies only in the main hand. Other slots get the parent's modifiers
        // unchanged.
        if (slot == EquipmentSlot.MAINHAND)
        {
            // Use the school-specific spell_power attribute, not the generic SPELL_POWER.
            // For example, school "<namespace>:ender" → "<namespace>:ender_spell_power".
            // Fallback to generic SPELL_POWER when the attribute is not registered.
            Attribute attr = getSchoolPowerAttribute(stack);
            if (attr != null)
            {
                // MULTIPLY_BASE adds base × bonus. For example, a base of 1.0 and a bonus of 0.15
                // add 0.15.
                float bonusValue = SpellGunNBT.getSpellPowerBonus(stack);
                ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
                // The parent's modifiers are kept, and the bonus is added alongside them.
                builder.putAll(super.getAttributeModifiers(slot, stack));
                builder.put(attr,
                    new AttributeModifier(
                        SPELL_POWER_UUID,
                        "Spell Power Bonus",
                        bonusValue,
                        AttributeModifier.Operation.MULTIPLY_BASE));
                return builder.build();
            }
        }
        return super.getAttributeModifiers(slot, stack);
    }

    /**
     * Returns the school-specific spell_power attribute for this stack's school,
     * or the generic SPELL_POWER fallback if not found.
     */
    @Nullable
    public Attribute getSchoolPowerAttribute(ItemStack stack)
    {
        SchoolType school = SpellGunNBT.getSchool(stack);
        if (school != null)
        {
            ResourceLocation attrId = new ResourceLocation(
                school.getId().m_135827_(),   // e.g. "irons_spellbooks"
                school.getId().m_135815_() + "_spell_power"); // e.g. "ender_spell_power"
            // A school whose "<path>_spell_power" attribute is not registered falls through to the
            // generic attribute.
            Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(attrId);
            if (attr != null) return attr;
        }
        // This is also reached when the stack has no school, so a gun without a school still gets
        // its bonus on generic SPELL_POWER.
        return AttributeRegistry.SPELL_POWER.get();
    }

    /**
     * This exposes the UUID so other code can match the modifier added in getAttributeModifiers.
     */
    public static UUID getSpellPowerUUID() { return SPELL_POWER_UUID; }
}
