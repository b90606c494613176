// Stand-in for DataFixerUpper's codec API (com.mojang.serialization), written for this mod's calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** The codec implementations behind Codec's factory methods. */
final class Impl {
    private Impl() {
    }

    static final Codec<Number> NUMBER = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Number input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createNumeric(input));
        }

        @Override
        public <T> DataResult<Pair<Number, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(n -> Pair.of(n, input));
        }
    };

    /** An error result carrying r's message behind a location prefix. */
    static <U> DataResult<U> fail(String where, DataResult<?> r) {
        String message = r.error().map(DataResult.Error::message).orElse("unknown error");
        return DataResult.error(() -> where + message);
    }

    static <R> DataResult<R> at(String where, DataResult<R> r) {
        return r.isError() ? fail(where, r) : r;
    }

    static <A, B> Codec<B> xmap(Codec<A> codec, Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) {
                return codec.encode(from.apply(input), ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<B, T>> decode(DynamicOps<T> ops, T input) {
                return codec.decode(ops, input).map(p -> Pair.of(to.apply(p.getFirst()), p.getSecond()));
            }
        };
    }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (int i = 0; i < input.size(); i++) {
                    DataResult<T> r = element.encodeStart(ops, input.get(i));
                    if (r.isError()) return fail("[" + i + "]: ", r);
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<A> out = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        DataResult<A> r = element.parse(ops, items.get(i));
                        // Decoding stops at the first bad element with no partial list, while
                        // DataFixerUpper's list codec reads every element and keeps the good ones
                        // as a partial result.
                        if (r.isError()) return fail("[" + i + "]: ", r);
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(Pair.of(out, input));
                });
            }
        };
    }

    static <K, V> Codec<Map<K, V>> map(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    if (key.isError()) return fail("map key " + e.getKey() + ": ", key);
                    DataResult<T> value = valueCodec.encodeStart(ops, e.getValue());
                    if (value.isError()) return fail(key.getOrThrow() + ": ", value);
                    out.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }

            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : entries.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(e.getKey()));
                        if (key.isError()) return fail("map key " + e.getKey() + ": ", key);
                        DataResult<V> value = valueCodec.parse(ops, e.getValue());
                        if (value.isError()) return fail(e.getKey() + ": ", value);
                        out.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(Pair.of(out, input));
                });
            }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name);
                return at(name + ": ", codec.parse(ops, value));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
                if (input == null) return DataResult.error(() -> "No value for field " + name);
                return at(name + ": ", codec.encodeStart(ops, input)).map(t -> {
                    output.put(name, t);
                    return output;
                });
            }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        MapCodec<A> required = field(name, codec);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                if (!input.containsKey(name)) return DataResult.success(Optional.empty());
                return required.decode(ops, input).map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> output) {
                if (input == null || input.isEmpty()) return DataResult.success(output);
                return required.encode(input.get(), ops, output);
            }
        };
    }

    static <F, S> MapCodec<Pair<F, S>> pair(MapCodec<F> first, MapCodec<S> second) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Pair<F, S>> decode(DynamicOps<T> ops, Map<String, T> input) {
                return first.decode(ops, input).flatMap(f -> second.decode(ops, input).map(s -> Pair.of(f, s)));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Pair<F, S> input, DynamicOps<T> ops, Map<String, T> output) {
                return first.encode(input.getFirst(), ops, output).flatMap(m -> second.encode(input.getSecond(), ops, m));
            }
        };
    }

    static <K, E> Codec<E> dispatch(Codec<K> keyCodec, String typeKey, Function<? super E, ? extends K> type,
                                    Function<? super K, ? extends MapCodec<? extends E>> codecs) {
        return new MapCodec<E>() {
            @Override
            public <T> DataResult<E> decode(DynamicOps<T> ops, Map<String, T> input) {
                T rawType = input.get(typeKey);
                if (rawType == null) return DataResult.error(() -> "No key " + typeKey);
                return at(typeKey + ": ", keyCodec.parse(ops, rawType)).flatMap(k -> {
                    MapCodec<? extends E> codec = codecs.apply(k);
                    if (codec == null) return DataResult.error(() -> "No codec for type " + k);
                    return codec.decode(ops, input).map(e -> (E) e);
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<Map<String, T>> encode(E input, DynamicOps<T> ops, Map<String, T> output) {
                K k = type.apply(input);
                MapCodec<E> codec = (MapCodec<E>) codecs.apply(k);
                if (codec == null) return DataResult.error(() -> "No codec for type " + k);
                return at(typeKey + ": ", keyCodec.encodeStart(ops, k)).flatMap(t -> {
                    output.put(typeKey, t);
                    return codec.encode(input, ops, output);
                });
            }
        }.codec();
    }
}
