// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

/** An ordered set of holders. */
public final class HolderSet<T> {
    private final List<Holder<T>> holders;

    private HolderSet(List<Holder<T>> holders) {
        this.holders = List.copyOf(holders);
    }

    public static <T> HolderSet<T> direct(List<Holder<T>> holders) { return new HolderSet<>(holders); }
    public static <T> HolderSet<T> empty() { return new HolderSet<>(List.of()); }

    public int size() { return holders.size(); }
    public Holder<T> get(int i) { return holders.get(i); }
    public Stream<Holder<T>> stream() { return holders.stream(); }
}
