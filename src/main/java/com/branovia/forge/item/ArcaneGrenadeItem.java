/*
 * Turns an NBT-tagged grenade stack into a thrown arcane grenade entity, and shows that payload in
 * the tooltip and the glint. create reads the school, the bullet level and the ordered spell list
 * through ArcaneBulletNBT from the thrower's stack, then hands them to an
 * ArcaneThrowableGrenadeEntity along with the stack. The tooltip and the glint read the same NBT
 * fields that create passes on, so changing how ArcaneBulletNBT stores them affects all three
 * paths together.
 */
package com.branovia.forge.item;

import com.branovia.forge.client.SchoolItemVisuals;
import com.branovia.forge.entity.ArcaneThrowableGrenadeEntity;
import com.branovia.forge.init.ModEntities;
import com.branovia.forge.init.ModSpells;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.mrcrayfish.guns.entity.ThrowableGrenadeEntity;
import com.mrcrayfish.guns.item.GrenadeItem;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Arcane grenade item.
 *
 * The school/level/spell payload is read from NBT at spawn time in create(),
 * which builds an ArcaneThrowableGrenadeEntity carrying it.
 */
public class ArcaneGrenadeItem extends GrenadeItem
{
    public ArcaneGrenadeItem(Properties properties)
    {
        super(properties, 60);
    }

    @Override
    public ThrowableGrenadeEntity create(Level world, LivingEntity entity, int timeLeft)
    {
        ItemStack stack = entity.m_21211_(); // ItemStack form of thrown grenade
        SchoolType school = ArcaneBulletNBT.getBulletSchool(stack);
        int bulletLevel = ArcaneBulletNBT.getBulletLevel(stack);
        List<SpellData> spells = ArcaneBulletNBT.getOrderedSpells(stack);
        // Only the first ordered spell travels with the entity, and later entries are dropped. For
        // example, with [A Lv2, B Lv5] the entity gets A at level 2. With an empty list it gets
        // null and level 0, which leaves the school and the bullet level as the only payload.
        AbstractSpell inscribedSpell = spells.isEmpty() ? null : spells.get(0).getSpell();
        int inscribedLevel = spells.isEmpty() ? 0 : spells.get(0).getLevel();
        // The bullet level is passed separately from the spell's own level, so the entity still
        // gets a level when no spell is inscribed.
        return new ArcaneThrowableGrenadeEntity(
            ModEntities.ARCANE_THROWABLE_GRENADE_ENTITY.get(),
            world,
            entity,
            timeLeft,
            stack.m_41777_(),
            school,
            bulletLevel,
            inscribedSpell,
            inscribedLevel
        );
    }

    /**
     * Grenade tooltip: show school + spell so the player knows what they threw.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag)
    {
        // The super call runs first so the base grenade lines come before the arcane lines.
        super.m_7373_(stack, level, tooltip, flag);

        SchoolType school = ArcaneBulletNBT.getBulletSchool(stack);
        // A null school only skips the header; the spell section below runs either way.
        if (school != null)
        {
            tooltip.add(
                Component.m_237113_("School: ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(
                        school.getDisplayName().m_6881_()
                            .m_130938_(s -> s.m_178520_(SchoolItemVisuals.getSchoolColor(school)))
                    )
            );
        }

        // Show bundled spell if present (first entry of the ordered spells)
        List<SpellData> spells = ArcaneBulletNBT.getOrderedSpells(stack);
        // The tooltip matches create by naming only the first ordered spell and never counting the
        // rest.
        if (!spells.isEmpty())
        {
            var sd = spells.get(0);
            tooltip.add(
                Component.m_237113_("Inscribed: ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(sd.getSpell().getDisplayName(null).m_6881_().m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_(" Lv" + sd.getLevel()).m_130940_(ChatFormatting.YELLOW))
            );
        }
        else
        {
            // No ordered spells but a level is set: show the spell sickness spell at that level.
            int bulletLevel = ArcaneBulletNBT.getBulletLevel(stack);
            // Fallback example: with no spells and a level of 3, the tooltip reads "Inscribed:
            // <spell sickness name> Lv3". A level of 0 or below adds nothing. create still passes
            // a null spell in this case.
            if (bulletLevel > 0)
            {
                tooltip.add(
                    Component.m_237113_("Inscribed: ").m_130940_(ChatFormatting.GRAY)
                        .m_7220_(ModSpells.SPELL_SICKNESS_SPELL.get().getDisplayName(null).m_6881_().m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_(" Lv" + bulletLevel).m_130940_(ChatFormatting.YELLOW))
                );
            }
        }
    }

    /**
     * Enchanted glint whenever this grenade carries a school tag OR actual spells.
     */
    @Override
    public boolean m_5812_(ItemStack stack)
    {
        // The glint ignores the bullet level, so a stack with only a level set shows the Inscribed
        // line but does not glow.
        return ArcaneBulletNBT.getBulletSchool(stack) != null
            || !ArcaneBulletNBT.getOrderedSpells(stack).isEmpty();
    }
}
