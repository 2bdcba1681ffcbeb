// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

public record TextColor(int m_131265_) {
    @Override
    public String toString() { return String.format("#%06X", m_131265_); }
}
