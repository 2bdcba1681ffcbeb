// Stand-in for Minecraft's RenderSystem: render state stored, nothing sent to a GPU.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }
}
