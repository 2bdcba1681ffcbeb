package com.branovia.forge.item;

import com.branovia.forge.client.SchoolItemVisuals;
import com.branovia.forge.nbt.ArcaneBulletNBT;
import com.mrcrayfish.guns.item.AmmoItem;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Arcane/spell-infused variant of an ammo item.
 *
 * The school, level and optional ordered spell list are stored in NBT.
 */
public class ArcaneBulletItem extends AmmoItem
{
    /**
     * The base ammo ID this pseudo-bullet maps to.
     */
    private final ResourceLocation baseAmmoId;

    public ArcaneBulletItem(ResourceLocation baseAmmoId, Properties properties)
    {
        // The 64 here matches the value getMaxStackSize returns for rounds without spells; the 15
        // cap for spell rounds comes only from that override.
        super(properties.m_41487_(64));
        this.baseAmmoId = baseAmmoId;
    }

    /**
     * Rounds carrying spells stack to 15; plain rounds stack to 64.
     *
     * @param stack  the stack whose max stack size is queried
     * @return       15 for rounds with spells, 64 otherwise
     */
    @Override
    public int getMaxStackSize(ItemStack stack)
    {
        // hasSpells also drives the [Magazine] name and the glint, so a round with spells always
        // gets all three together.
        return ArcaneBulletNBT.hasSpells(stack) ? ArcaneBulletNBT.MAX_SPELLS : 64;
    }

    public ResourceLocation getBaseAmmoId()
    {
        return baseAmmoId;
    }

    @Override
    public Component m_7626_(ItemStack stack)
    {
        if (ArcaneBulletNBT.hasSpells(stack))
        {
            // Append [Magazine] so it is visually distinguishable from single-round ammo.
            String base = Component.m_237115_(this.m_5524_()).getString();
            // The name becomes a literal built from the resolved base string, so the " [Magazine]"
            // suffix is fixed English text.
            return Component.m_237113_(base + " [Magazine]");
        }
        return Component.m_237115_(this.m_5524_());
    }

    /**
     * Tooltip: show school + ordered spell list (1 line per spell, up to 5).
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag)
    {
        super.m_7373_(stack, level, tooltip, flag);

        // School header — shown before the arcane-bullet guard so any stack with a school shows it.
        SchoolType school = ArcaneBulletNBT.getBulletSchool(stack);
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

        // A stack can pass this check with an empty spell list, which gives the "No spell
        // inscribed" line.
        if (!ArcaneBulletNBT.isArcaneBullet(stack)) return;

        List<SpellData> spells = ArcaneBulletNBT.getOrderedSpells(stack);

        if (spells.isEmpty())
        {
            tooltip.add(Component.m_237113_("No spell inscribed").m_130940_(ChatFormatting.DARK_GRAY));
        }
        else
        {
            // The count covers every spell, not only the listed ones. For example, 7 spells gives
            // "Spells (7 shots):", five numbered lines, then "... +2 more".
            tooltip.add(Component.m_237113_("Spells (" + spells.size() + " shots):")
                .m_130940_(ChatFormatting.GRAY));
            int shown = Math.min(spells.size(), 5);
            for (int i = 0; i < shown; i++)
            {
                SpellData sd = spells.get(i);
                tooltip.add(
                    Component.m_237113_("  " + (i + 1) + ". ").m_130940_(ChatFormatting.DARK_GRAY)
                        .m_7220_(sd.getSpell().getDisplayName(null).m_6881_().m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_(" Lv" + sd.getLevel()).m_130940_(ChatFormatting.YELLOW))
                );
            }
            if (spells.size() > 5)
            {
                tooltip.add(Component.m_237113_("  ... +" + (spells.size() - 5) + " more")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
    }

    /**
     * Rounds carrying spells glow like an enchanted item.
     */
    @Override
    public boolean m_5812_(ItemStack stack)
    {
        return ArcaneBulletNBT.hasSpells(stack);
    }

    @Override
    public boolean m_41465_()
    {
        return false;
    }
}
