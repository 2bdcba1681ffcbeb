// Stand-in for Minecraft's Style: the text colour of a component (null for none).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor m_131135_) {
    public static final Style EMPTY = new Style(null);

    public Style m_178520_(int rgb) { return new Style(new TextColor(rgb & 0xFFFFFF)); }

    public Style withFormatting(ChatFormatting formatting) { return m_178520_(formatting.getColor()); }
}
