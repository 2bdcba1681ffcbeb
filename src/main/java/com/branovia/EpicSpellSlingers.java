/*
 * Holds the mod id, a logger named after that id, and an empty init hook that the Forge entry
 * point calls after its own registrations.
 */
package com.branovia;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EpicSpellSlingers {
    public static final String MOD_ID = "irons_epic_spell_slingers";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static void init() {
    }
}
