/*
 * Builds the client-side config spec once in a static initializer, in which the private
 * constructor defines one boolean under a "visuals" section. CLIENT then holds the value handle
 * and CLIENT_SPEC the built spec.
 */
package com.branovia.forge.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-only configuration for visual preferences.
 */
public class SpellSlingsClientConfig {

    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final SpellSlingsClientConfig CLIENT;

    static {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // The constructor must run before build() so that its definition is part of CLIENT_SPEC.
        CLIENT = new SpellSlingsClientConfig(builder);
        CLIENT_SPEC = builder.build();
    }

    public final ForgeConfigSpec.BooleanValue disableSchoolBodyTint;

    private SpellSlingsClientConfig(ForgeConfigSpec.Builder builder) {
        // Keys defined between this push and the pop below land inside the "visuals" section.
        builder.push("visuals");

        disableSchoolBodyTint = builder
                .comment(
                    "Set to true to disable the automatic spell-school color tint on gun bodies.",
                    "When disabled, the gun uses whatever dye color the player has applied.")
                .define("disableSchoolBodyTint", false);

        builder.pop();
    }
}
