// Stand-in for Fabric Loader / Fabric API (net.fabricmc), written for this mod's calls.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Listeners of one kind; {@link #invoker()} calls them all. */
public final class Event<T> {
    private final Class<T> type;
    private final Function<T[], T> combiner;
    private final List<T> listeners = new ArrayList<>();

    Event(Class<T> type, Function<T[], T> combiner) {
        this.type = type;
        this.combiner = combiner;
    }

    public void register(T listener) { listeners.add(listener); }

    @SuppressWarnings("unchecked")
    public T invoker() {
        // Every call builds a new combined invoker from a snapshot of the listeners, where Fabric
        // keeps one invoker and rebuilds it only on register.
        return combiner.apply(listeners.toArray((T[]) Array.newInstance(type, 0)));
    }
}
