// Stand-in for DFU's DynamicOps: how one serialized format (e.g. JSON) builds and reads values.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    T emptyMap();

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<T> mergeToMap(T map, T key, T value);

    DataResult<T> get(T input, String key);
}
