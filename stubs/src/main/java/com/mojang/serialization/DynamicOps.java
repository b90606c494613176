// Stand-in for DataFixerUpper's codec API (com.mojang.serialization), written for this mod's calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * Builds and takes apart a serialized tree of type T. Reduced to what the stand-in codecs need:
 * map keys are always strings.
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(List<T> items);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
