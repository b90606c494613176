// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

/** One value per dye colour, such as the sixteen wools. */
public final class DyedSet<T> {
    public enum Color { WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK }

    private final Map<Color, T> values = new EnumMap<>(Color.class);

    public DyedSet(Function<Color, T> factory) {
        for (Color c : Color.values()) values.put(c, factory.apply(c));
    }

    public T get(Color c) { return values.get(c); }

    public T white() { return get(Color.WHITE); }
    public T lightGray() { return get(Color.LIGHT_GRAY); }
    public T gray() { return get(Color.GRAY); }
    public T brown() { return get(Color.BROWN); }
    public T red() { return get(Color.RED); }
    public T blue() { return get(Color.BLUE); }
    public T green() { return get(Color.GREEN); }
    public T lime() { return get(Color.LIME); }
}
