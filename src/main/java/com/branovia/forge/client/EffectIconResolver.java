/*
 * Chooses the textures for the arcane effect icons. The base is a school scroll. Sickness uses the
 * first cached school. Nullification uses its first school unless the entity is nullified in all
 * schools. Both fall back to the generic Iron's Spellbooks scroll. The overlay depends only on the
 * family. getFamilyForEffectTexture maps this mod's default effect textures back to a family and
 * returns null for any other texture.
 */
package com.branovia.forge.client;

import com.branovia.EpicSpellSlingers;
import com.branovia.forge.init.ModSchools;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class EffectIconResolver {
    public static final ResourceLocation BASE_SCROLL = new ResourceLocation("irons_spellbooks", "textures/item/scroll.png");
    /**
     * These default effect textures are used here only to recognise which family a texture belongs
     * to.
     */
    public static final ResourceLocation FALLBACK_SICKNESS = new ResourceLocation(EpicSpellSlingers.MOD_ID, "textures/mob_effect/spell_sickness.png");
    public static final ResourceLocation FALLBACK_NULLIFICATION = new ResourceLocation(EpicSpellSlingers.MOD_ID, "textures/mob_effect/spell_nullification.png");
    public static final ResourceLocation SICKNESS_OVERLAY = new ResourceLocation(EpicSpellSlingers.MOD_ID, "textures/gui/effect_overlay/spell_sickness_overlay.png");
    public static final ResourceLocation NULLIFICATION_OVERLAY = new ResourceLocation(EpicSpellSlingers.MOD_ID, "textures/gui/effect_overlay/spell_nullification_overlay.png");

    private EffectIconResolver() {
    }

    public static ResourceLocation getBaseTexture(int entityId, ArcaneEffectIconRenderer.Family family) {
        if (family == ArcaneEffectIconRenderer.Family.SICKNESS) {
            return resolveSchoolScroll(ClientEffectStateCache.getPrimarySicknessSchoolId(entityId), BASE_SCROLL);
        }

        ResourceLocation key = ClientEffectStateCache.getPrimaryNullificationSchoolId(entityId);
        // All-schools nullification always gets the generic scroll, even when a school list is
        // present.
        if (ClientEffectStateCache.isNullificationAllSchools(entityId) || key == null) {
            return BASE_SCROLL;
        }
        return resolveSchoolScroll(key, BASE_SCROLL);
    }

    public static ResourceLocation getOverlayTexture(ArcaneEffectIconRenderer.Family family) {
        return family == ArcaneEffectIconRenderer.Family.SICKNESS ? SICKNESS_OVERLAY : NULLIFICATION_OVERLAY;
    }

    @Nullable
    public static ArcaneEffectIconRenderer.Family getFamilyForEffectTexture(ResourceLocation texture) {
        if (FALLBACK_SICKNESS.equals(texture)) {
            return ArcaneEffectIconRenderer.Family.SICKNESS;
        }
        if (FALLBACK_NULLIFICATION.equals(texture)) {
            return ArcaneEffectIconRenderer.Family.NULLIFICATION;
        }
        return null;
    }

    private static ResourceLocation resolveSchoolScroll(@Nullable ResourceLocation schoolId, ResourceLocation fallback) {
        if (schoolId == null) {
            return fallback;
        }
        SchoolType school = SchoolRegistry.getSchool(schoolId);
        // Unknown ids, and schools with no id, fall back instead of throwing.
        if (school == null || school.getId() == null) {
            return fallback;
        }
        // The mod's own spellslinging school always gets the fallback scroll.
        if (school.getId().equals(ModSchools.SPELLSLINGING.getId())) {
            return fallback;
        }

        // Builds a scroll path from two parts of the school id and uses it only if resourceExists
        // finds it. Otherwise the same file name is tried under irons_spellbooks, and then the
        // fallback is used.
        ResourceLocation namespacedScroll = new ResourceLocation(school.getId().m_135827_(), "textures/item/scroll_" + school.getId().m_135815_() + ".png");
        if (resourceExists(namespacedScroll)) {
            return namespacedScroll;
        }

        ResourceLocation issScroll = new ResourceLocation("irons_spellbooks", "textures/item/scroll_" + school.getId().m_135815_() + ".png");
        return resourceExists(issScroll) ? issScroll : fallback;
    }

    private static boolean resourceExists(ResourceLocation location) {
        Minecraft minecraft = Minecraft.m_91087_();
        // A null result from Minecraft.m_91087_ counts as a missing resource, so the lookup falls
        // back instead of throwing.
        return minecraft != null && minecraft.m_91098_().m_213713_(location).isPresent();
    }
}
