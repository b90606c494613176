// Stand-in for DataFixerUpper's codec API (com.mojang.serialization), written for this mod's calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.IntStream;

/**
 * Converts values of A to and from a serialized tree described by a DynamicOps. Implement the two
 * abstract methods; everything else is derived from them.
 */
public interface Codec<A> {
    /** Encodes input. The prefix is ops.empty() unless the caller merges into an existing map. */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    /** Decodes input; the second element of the pair is the input that was read. */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input).map(b -> Pair.of(b, input));
        }
    };
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).map(s -> Pair.of(s, input));
        }
    };
    Codec<Integer> INT = Impl.NUMBER.xmap(Number::intValue, i -> i);
    Codec<Long> LONG = Impl.NUMBER.xmap(Number::longValue, l -> l);
    Codec<IntStream> INT_STREAM = INT.listOf().xmap(
            list -> list.stream().mapToInt(Integer::intValue), stream -> stream.boxed().toList());

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return encode(value, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return Impl.xmap(this, to, from);
    }

    default Codec<List<A>> listOf() {
        return Impl.list(this);
    }

    /** A required field of a map. */
    default MapCodec<A> fieldOf(String name) {
        return Impl.field(name, this);
    }

    /** A field that may be absent; an empty Optional is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return Impl.optionalField(name, this);
    }

    /** A field that decodes to defaultValue when absent; a present value is always written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return Impl.optionalField(name, this).xmap(o -> o.orElse(defaultValue), Optional::ofNullable);
    }

    /**
     * A codec for subtypes of E: this codec encodes the type under typeKey, and the MapCodec that
     * codec picks for that type writes the remaining fields into the same map.
     */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return Impl.dispatch(this, typeKey, type, codec);
    }

    /** A map with string-like keys, stored as one object. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return Impl.map(keyCodec, valueCodec);
    }

    /** Both MapCodecs read and write their fields in the same map. */
    static <F, S> MapCodec<Pair<F, S>> mapPair(MapCodec<F> first, MapCodec<S> second) {
        return Impl.pair(first, second);
    }
}
