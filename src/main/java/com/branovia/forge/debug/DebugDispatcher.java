/*
 * Routes debug messages to players who enabled the matching subcategory, writing to the server
 * log, the player's chat or both according to that player's stored output mode.
 */
package com.branovia.forge.debug;

import com.branovia.EpicSpellSlingers;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class DebugDispatcher {
    private DebugDispatcher() {}

    /**
     * Logs with no session check, whatever any player has enabled.
     */
    public static void logStartup(DebugSubcategory subcategory, String message) {
        EpicSpellSlingers.LOGGER.info("[startup-debug:{}] {}", subcategory.id(), message);
    }

    /**
     * Drops the message unless the subcategory belongs to the category and the player enabled it;
     * with BOTH, '[effect/effect_execution] hit' goes to the log tagged with the player's name and
     * to chat in yellow.
     */
    public static void dispatch(ServerPlayer player, DebugCategory category, DebugSubcategory subcategory, String message) {
        if (subcategory.category() != category) {
            return;
        }
        if (!DebugSessionManager.isEnabled(player.m_20148_(), subcategory)) {
            return;
        }

        DebugOutputMode mode = DebugSessionManager.getOutputMode(player.m_20148_());
        String formatted = "[" + category.id() + "/" + subcategory.id() + "] " + message;
        if (mode == DebugOutputMode.LOG || mode == DebugOutputMode.BOTH) {
            EpicSpellSlingers.LOGGER.info("{} <{}>", formatted, player.m_36316_().getName());
        }
        if (mode == DebugOutputMode.CHAT || mode == DebugOutputMode.BOTH) {
            player.m_213846_(Component.m_237113_(formatted).m_130940_(ChatFormatting.YELLOW));
        }
    }

    /**
     * Checks the category once before looping; each player the level returns then gets dispatch's
     * own checks.
     */
    public static void dispatchToEnabled(ServerLevel level, DebugCategory category, DebugSubcategory subcategory, String message) {
        if (subcategory.category() != category) {
            return;
        }
        for (ServerPlayer player : level.m_6907_()) {
            dispatch(player, category, subcategory, message);
        }
    }
}
