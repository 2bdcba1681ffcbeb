// Stand-in for DFU's RecordCodecBuilder: builds a map Codec from named fields, their getters and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private record Field<O, F>(Function<O, F> getter, MapCodec<F> codec) {
    }

    private final List<Field<O, ?>> fields;
    private final Function<List<Object>, O> constructor;

    private RecordCodecBuilder(List<Field<O, ?>> fields, Function<List<Object>, O> constructor) {
        this.fields = fields;
        this.constructor = constructor;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(List.of(new Field<>(getter, codec)), null);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return new RecordCodec<>(built.fields, built.constructor);
    }

    public static final class Instance<O> {
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(join(t1, t2));
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                            RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new P4<>(join(t1, t2, t3, t4));
        }

        @SafeVarargs
        private List<Field<O, ?>> join(RecordCodecBuilder<O, ?>... parts) {
            List<Field<O, ?>> all = new ArrayList<>();
            for (RecordCodecBuilder<O, ?> part : parts) all.addAll(part.fields);
            return List.copyOf(all);
        }
    }

    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    public record P2<O, T1, T2>(List<Field<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> function) {
            return new RecordCodecBuilder<>(fields, v -> function.apply((T1) v.get(0), (T2) v.get(1)));
        }
    }

    public record P4<O, T1, T2, T3, T4>(List<Field<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> function) {
            return new RecordCodecBuilder<>(fields, v -> function.apply((T1) v.get(0), (T2) v.get(1), (T3) v.get(2), (T4) v.get(3)));
        }
    }

    private record RecordCodec<O>(List<Field<O, ?>> fields, Function<List<Object>, O> constructor) implements Codec<O> {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O input) {
            T map = ops.emptyMap();
            for (Field<O, ?> field : fields) {
                DataResult<T> result = encodeField(field, ops, input, map);
                // Encoding stops at the first failing field here, whereas DFU collects the errors
                // of every field.
                if (!result.isSuccess()) return result;
                map = result.result().orElseThrow();
            }
            return DataResult.success(map);
        }

        private static <O, F, T> DataResult<T> encodeField(Field<O, F> field, DynamicOps<T> ops, O input, T map) {
            return field.codec().encode(field.getter().apply(input), ops, map);
        }

        @Override
        public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
            List<Object> values = new ArrayList<>();
            for (Field<O, ?> field : fields) {
                DataResult<?> result = field.codec().decode(ops, input);
                // Parsing stops at the first field that fails and gives only its message; DFU's
                // RecordCodecBuilder tries every field and joins the messages of all that fail.
                if (!result.isSuccess()) return DataResult.error(() -> result.error().orElseThrow().message());
                values.add(result.result().orElseThrow());
            }
            return DataResult.success(constructor.apply(values));
        }
    }
}
