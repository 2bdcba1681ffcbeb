/*
 * Fine-grained debug switches, each tied to one parent category and given the lowercase id typed
 * in commands.
 */
package com.branovia.forge.debug;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public enum DebugSubcategory {
    EFFECT_REGISTRATION(DebugCategory.EFFECT, "effect_registration"),
    EFFECT_APPLICATION(DebugCategory.EFFECT, "effect_application"),
    EFFECT_EXECUTION(DebugCategory.EFFECT, "effect_execution");

    private final DebugCategory category;
    private final String id;

    DebugSubcategory(DebugCategory category, String id) {
        this.category = category;
        this.id = id;
    }

    public DebugCategory category() {
        return category;
    }

    public String id() {
        return id;
    }

    /**
     * Lowercases with Locale.ROOT before matching, so 'Effect_Execution' finds EFFECT_EXECUTION;
     * an unknown id gives an empty Optional rather than an exception.
     */
    public static Optional<DebugSubcategory> fromId(String raw) {
        String normalized = raw.toLowerCase(Locale.ROOT);
        return Arrays.stream(values())
            .filter(value -> value.id.equals(normalized))
            .findFirst();
    }
}
