/*
 * The places debug text can go, each with its lowercase command id.
 */
package com.branovia.forge.debug;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public enum DebugOutputMode {
    LOG("log"),
    CHAT("chat"),
    BOTH("both");

    private final String id;

    DebugOutputMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Lowercases before matching, so 'Both' finds BOTH; no match gives empty.
     */
    public static Optional<DebugOutputMode> fromId(String raw) {
        String normalized = raw.toLowerCase(Locale.ROOT);
        return Arrays.stream(values())
            .filter(value -> value.id.equals(normalized))
            .findFirst();
    }
}
