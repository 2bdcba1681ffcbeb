// Stand-in for Minecraft's DefaultVertexFormat: the one format the mod names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("position", "color", "uv0", "uv1", "uv2", "normal");
}
