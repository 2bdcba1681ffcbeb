/*
 * Registered with the Forge event bus but declares no handlers.
 */
package com.branovia.forge.event;

import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpellProjectileMuzzleHandler {
}
