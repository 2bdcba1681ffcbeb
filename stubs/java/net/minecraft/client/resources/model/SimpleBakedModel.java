// Stand-in for Minecraft's SimpleBakedModel: fixed quads per face; cube() is the plain unit cube with tinted faces.
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    private final Map<Direction, List<BakedQuad>> culledFaces;
    private final List<BakedQuad> unculledFaces;

    /**
     * Takes only face lists; Minecraft's constructor also takes ambient occlusion, lighting,
     * particle sprite, transforms and overrides.
     */
    public SimpleBakedModel(Map<Direction, List<BakedQuad>> culledFaces, List<BakedQuad> unculledFaces) {
        this.culledFaces = culledFaces;
        this.unculledFaces = unculledFaces;
    }

    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return side == null ? unculledFaces : culledFaces.getOrDefault(side, List.of());
    }

    public static SimpleBakedModel cube(int tintIndex) {
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        int[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (Direction side : Direction.values()) {
            int[] step = {side.m_122429_(), side.m_122430_(), side.m_122431_()};
            int axis = step[0] != 0 ? 0 : step[1] != 0 ? 1 : 2;
            int[] data = new int[32];
            for (int i = 0; i < 4; i++) {
                float[] pos = new float[3];
                pos[axis] = step[axis] > 0 ? 1.0F : 0.0F;
                pos[(axis + 1) % 3] = corners[i][0];
                pos[(axis + 2) % 3] = corners[i][1];
                int at = i * 8;
                for (int k = 0; k < 3; k++) data[at + k] = Float.floatToRawIntBits(pos[k]);
                data[at + 3] = -1;
                data[at + 4] = Float.floatToRawIntBits(corners[i][0]);
                data[at + 5] = Float.floatToRawIntBits(corners[i][1]);
                data[at + 7] = (step[0] & 0xFF) | (step[1] & 0xFF) << 8 | (step[2] & 0xFF) << 16;
            }
            faces.put(side, List.of(new BakedQuad(data, tintIndex, side)));
        }
        return new SimpleBakedModel(faces, List.of());
    }
}
