// Stand-in for DataFixerUpper's codec API (com.mojang.serialization), written for this mod's calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Either a value or an error message. */
public final class DataResult<R> {
    /** The message of a failed result. */
    public record Error(String message) {
    }

    /**
     * Error results here never carry a partial result, which DataFixerUpper's error results can.
     */
    private final R value;
    private final String message; // null on success

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // The supplier is called at once here, whereas DataFixerUpper keeps it and calls it only
        // when the message is read.
        return new DataResult<>(null, String.valueOf(message.get()));
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error> error() {
        return isError() ? Optional.of(new Error(message)) : Optional.empty();
    }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(message);
        return value;
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return isError() ? new DataResult<>(null, message) : success(f.apply(value));
    }

    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        return isError() ? new DataResult<>(null, message) : f.apply(value);
    }

    @Override
    public String toString() {
        return isError() ? "DataResult.Error[" + message + "]" : "DataResult.Success[" + value + "]";
    }
}
