/*
 * Holds one entity id per thread. Because the value is boxed, an unset slot reads as null.
 */
package com.branovia.forge.client;

public final class EpicFightEntityIdHolder {
    public static final ThreadLocal<Integer> ENTITY_ID = new ThreadLocal<>();

    private EpicFightEntityIdHolder() {
    }
}
