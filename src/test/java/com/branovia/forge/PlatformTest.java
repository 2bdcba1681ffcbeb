/*
 * Checks that the platform helper on the test classpath reports "forge" as the current target.
 */
package com.branovia.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import architectury_inject_irons_epic_spell_slingers_common_ffab426ae09046a9a90cc82c39108469_019fcf4301e04913503ced75b5aea67c179c587278f0daa28c823074c78d23e7irons_epic_spell_slingerscommon100devjar.PlatformMethods;
import org.junit.jupiter.api.Test;

class PlatformTest {
    @Test
    void currentTargetIsForge() {
        assertEquals("forge", PlatformMethods.getCurrentTarget());
    }
}
