// Stand-in for Minecraft's SoundEvents: the two vanilla sounds the mod and its hosts name.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11913_ = new SoundEvent(new ResourceLocation("minecraft", "explosion"));
    public static final SoundEvent f_11862_ = new SoundEvent(new ResourceLocation("minecraft", "spell.cast"));

    private SoundEvents() {
    }
}
