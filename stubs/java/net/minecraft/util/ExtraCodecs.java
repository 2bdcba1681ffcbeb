// Stand-in for Minecraft's ExtraCodecs: the vector codec the mod's particle options use.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import org.joml.Vector3f;

public final class ExtraCodecs {
    public static final Codec<Vector3f> f_252432_ = Codec.FLOAT.listOf().flatXmap(
            list -> list.size() == 3 ? DataResult.success(new Vector3f(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Expected 3 floats, got " + list.size()),
            vector -> DataResult.success(List.of(vector.x(), vector.y(), vector.z())));

    private ExtraCodecs() {
    }
}
