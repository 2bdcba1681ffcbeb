/*
 * Top-level debug categories, each with the id typed in commands.
 */
package com.branovia.forge.debug;

public enum DebugCategory {
    EFFECT("effect");

    private final String id;

    DebugCategory(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
