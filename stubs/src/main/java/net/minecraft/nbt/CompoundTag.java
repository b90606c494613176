// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** A keyed bag of values. */
public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void putInt(String key, int v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, v); }
    /**
     * The array is copied here and again in getIntArray, whereas the game's tag keeps the caller's
     * array and hands back that same array.
     */
    public void putIntArray(String key, int[] v) { values.put(key, v.clone()); }
    public boolean contains(String key) { return values.containsKey(key); }

    public Optional<Integer> getInt(String key) {
        return values.get(key) instanceof Integer i ? Optional.of(i) : Optional.empty();
    }
    public Optional<Boolean> getBoolean(String key) {
        return values.get(key) instanceof Boolean b ? Optional.of(b) : Optional.empty();
    }
    public Optional<int[]> getIntArray(String key) {
        return values.get(key) instanceof int[] a ? Optional.of(a.clone()) : Optional.empty();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
}
