/*
 * Turns school data into packed 0xRRGGBB ints for client rendering. Ammo tint uses the school read
 * from bullet NBT, falling back to a fixed color for each known ammo item. Spell gun glow uses the
 * school stored on a spell gun, then a registry lookup of the raw stored id, then white. Every
 * school color comes from toRgb, which converts the school's targeting color.
 */
package com.branovia.forge.client;

import com.branovia.forge.init.ModItems;
import com.branovia.forge.item.SpellGunItem;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.branovia.forge.nbt.SpellGunNBT;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Helper for deriving Spell Gun colors from school NBT and vanilla ammo tinting
 * from school metadata.
 */
public final class SchoolItemVisuals {
    /**
     * Fallback ammo tints, used only when a stack carries no bullet school; a stack matching none
     * of the six items gets white instead.
     */
    private static final int BASIC_BULLET_DEFAULT = 0x8A6518;
    private static final int ADVANCED_BULLET_DEFAULT = 0x8A6518;
    private static final int SHELL_DEFAULT = 0xFDB14A;
    private static final int MISSILE_DEFAULT = 0xB24D4D;
    private static final int GRENADE_DEFAULT = 0x3B6E5D;
    private static final int STUN_GRENADE_DEFAULT = 0x233A58;

    private SchoolItemVisuals() {
    }

    @Nullable
    public static SchoolType getAmmoSchool(ItemStack stack) {
        return ArcaneBulletNBT.getBulletSchool(stack);
    }

    @Nullable
    public static SchoolType getSpellGunSchool(ItemStack stack) {
        // A stack whose item is not a SpellGunItem yields null without its NBT being read, so glow
        // and particles stay off for other items.
        return stack.m_41720_() instanceof SpellGunItem ? SpellGunNBT.getSchool(stack) : null;
    }

    public static int getAmmoTintColor(ItemStack stack) {
        SchoolType school = getAmmoSchool(stack);
        return school != null ? toRgb(school) : getDefaultAmmoTintColor(stack);
    }

    public static int getSchoolColor(SchoolType school) {
        return toRgb(school);
    }

    public static boolean shouldRenderSpellGunGlow(ItemStack stack) {
        return getSpellGunSchool(stack) != null;
    }

    public static int getSpellGunGlowColor(ItemStack stack) {
        SchoolType school = getSpellGunSchool(stack);
        if (school == null) {
            // When no school resolves this way, the raw stored id string goes straight to the
            // registry; an empty string skips the lookup and the result is white.
            String rawSchoolId = SpellGunNBT.getRawSchoolId(stack);
            if (!rawSchoolId.isEmpty()) {
                school = SchoolRegistry.getSchool(new ResourceLocation(rawSchoolId));
            }
        }
        return school != null ? toRgb(school) : 0xFFFFFF;
    }

    private static int getDefaultAmmoTintColor(ItemStack stack) {
        if (stack.m_150930_(ModItems.ARCANE_BASIC_BULLET.get())) {
            return BASIC_BULLET_DEFAULT;
        }
        if (stack.m_150930_(ModItems.ARCANE_ADVANCED_BULLET.get())) {
            return ADVANCED_BULLET_DEFAULT;
        }
        if (stack.m_150930_(ModItems.ARCANE_SHELL.get())) {
            return SHELL_DEFAULT;
        }
        if (stack.m_150930_(ModItems.ARCANE_MISSILE.get())) {
            return MISSILE_DEFAULT;
        }
        if (stack.m_150930_(ModItems.ARCANE_GRENADE.get())) {
            return GRENADE_DEFAULT;
        }
        if (stack.m_150930_(ModItems.ARCANE_STUN_GRENADE.get())) {
            return STUN_GRENADE_DEFAULT;
        }
        return 0xFFFFFF;
    }

    /**
     * Each float component is scaled to 0..255 and packed: (1.0, 0.5, 0.0) gives r 255, g
     * round(127.5) = 128 and b 0, which packs to 0xFF8000.
     */
    private static int toRgb(SchoolType school) {
        Vector3f color = school.getTargetingColor();
        int r = clampColor(color.x());
        int g = clampColor(color.y());
        int b = clampColor(color.z());
        return (r << 16) | (g << 8) | b;
    }

    private static int clampColor(float component) {
        // Clamping follows scaling, so 1.2 becomes 306 and then 255, and any negative component
        // becomes 0.
        return Math.max(0, Math.min(255, Math.round(component * 255.0f)));
    }
}
