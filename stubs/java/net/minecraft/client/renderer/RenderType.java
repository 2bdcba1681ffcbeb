// Stand-in for Minecraft's RenderType: name, vertex format, mode and the composite state the mod builds.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean sortOnUpload;
    private CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.sortOnUpload = sortOnUpload;
    }

    /**
     * affectsCrumbling is ignored, unlike Minecraft, which keeps it.
     */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.values().forEach(RenderStateShard::setupRenderState),
                () -> state.shards.values().forEach(RenderStateShard::clearRenderState));
        type.state = state;
        return type;
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        // Only the texture shard is set here; Minecraft's entityTranslucent also sets shader,
        // transparency, no culling, lightmap and overlay, and caches one type per texture.
        return m_173215_("entity_translucent", com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, true,
                CompositeState.m_110628_().m_173290_(new TextureStateShard(texture, false, false)).m_110691_(true));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    public CompositeState state() {
        return state;
    }

    public ResourceLocation texture() {
        return state != null && state.shards.get("texture") instanceof TextureStateShard t ? t.texture() : null;
    }

    public static final class CompositeState {
        final Map<String, RenderStateShard> shards;
        final boolean outline;

        CompositeState(Map<String, RenderStateShard> shards, boolean outline) {
            this.shards = shards;
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public Map<String, RenderStateShard> shards() {
            return shards;
        }
    }

    public static final class CompositeStateBuilder {
        private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

        private CompositeStateBuilder put(String kind, RenderStateShard shard) {
            shards.put(kind, shard);
            return this;
        }

        public CompositeStateBuilder m_173292_(RenderStateShard shader) { return put("shader", shader); }
        public CompositeStateBuilder m_173290_(RenderStateShard texture) { return put("texture", texture); }
        public CompositeStateBuilder m_110661_(RenderStateShard cull) { return put("cull", cull); }
        public CompositeStateBuilder m_110663_(RenderStateShard depthTest) { return put("depth_test", depthTest); }
        public CompositeStateBuilder m_110669_(RenderStateShard layering) { return put("layering", layering); }
        public CompositeStateBuilder m_110685_(RenderStateShard transparency) { return put("transparency", transparency); }
        public CompositeStateBuilder m_110671_(RenderStateShard lightmap) { return put("lightmap", lightmap); }
        public CompositeStateBuilder m_110677_(RenderStateShard overlay) { return put("overlay", overlay); }

        /**
         * Only the shards set on the builder are kept; Minecraft's builder fills each unset kind
         * with a default shard.
         */
        public CompositeState m_110691_(boolean outline) {
            return new CompositeState(new LinkedHashMap<>(shards), outline);
        }
    }
}
