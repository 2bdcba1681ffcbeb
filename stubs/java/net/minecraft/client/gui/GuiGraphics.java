// Stand-in for Minecraft's GuiGraphics: records every blit and string with position and colour instead of drawing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public record Text(String text, int x, int y, int color) {
    }

    private final List<Blit> blits = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight));
    }

    /**
     * Minecraft draws with a drop shadow and counts it in the returned end x; here nothing is
     * drawn and the return is x plus the text width.
     */
    public int drawString(Font font, String text, int x, int y, int color) {
        texts.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public List<Blit> blits() {
        return blits;
    }

    public List<Text> texts() {
        return texts;
    }
}
