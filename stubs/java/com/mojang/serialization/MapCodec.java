// Stand-in for DFU's MapCodec: one named field of a map, read and written by a Codec.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/**
 * DFU's MapCodec is abstract and works over MapLike and RecordBuilder; this one is a single named
 * field.
 */
public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    public MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public String name() {
        return name;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
        return codec.encodeStart(ops, input).flatMap(value -> ops.mergeToMap(map, ops.createString(name), value));
    }

    public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
        return ops.get(map, name).flatMap(value -> codec.parse(ops, value));
    }

}
