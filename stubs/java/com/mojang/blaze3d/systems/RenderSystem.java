// Stand-in for Minecraft's RenderSystem: nothing is sent to a GPU, so its state calls do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }
}
