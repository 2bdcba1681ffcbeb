// Stand-in for Minecraft's RenderStateShard: a named piece of render state, with the shards the mod names.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    /**
     * Setup and clear do nothing here; Minecraft's shards set shader, culling, depth test,
     * blending and similar GL state.
     */
    protected static final RenderStateShard f_173066_ = new Named("entity_translucent_shader");
    protected static final RenderStateShard f_110110_ = new Named("no_cull");
    protected static final RenderStateShard f_110113_ = new Named("lequal_depth_test");
    protected static final RenderStateShard f_110119_ = new Named("view_offset_z_layering");
    protected static final RenderStateShard f_110135_ = new Named("translucent_transparency");
    protected static final RenderStateShard f_110152_ = new Named("lightmap");
    protected static final RenderStateShard f_110154_ = new Named("overlay");

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    public String toString() {
        return name;
    }

    private static final class Named extends RenderStateShard {
        Named(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    protected static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        /**
         * Blur and mipmap are ignored and nothing is bound, unlike Minecraft.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> { }, () -> { });
            this.texture = texture;
        }

        public ResourceLocation texture() {
            return texture;
        }
    }
}
