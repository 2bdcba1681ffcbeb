// Stand-in for Minecraft's VertexFormat: the named vertex elements and the primitive mode.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    public enum Mode { QUADS }

    private final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    public List<String> elements() {
        return elements;
    }
}
