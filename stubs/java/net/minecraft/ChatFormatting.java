// Stand-in for Minecraft's ChatFormatting: the chat colours the mod and its hosts use, with their RGB values.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY('8', 0x555555), GRAY('7', 0xAAAAAA), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    GOLD('6', 0xFFAA00), RED('c', 0xFF5555), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF);

    private final char code;
    private final int color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    public int getColor() { return color; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
