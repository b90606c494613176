// Stand-in for CodxLib (codx.codxlib), written from this mod's calls.
package codx.codxlib.api.ui.menu;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

/** One slot of a menu: an icon, built on every render, and what a click does. */
public final class CodxMenuButton {
    private final Supplier<ItemStack> icon;
    private final Consumer<CodxMenuClick> onClick;
    /** For value editors: applies the click and says whether a value changed. */
    private final Predicate<CodxMenuClick> edit;

    private CodxMenuButton(Supplier<ItemStack> icon, Consumer<CodxMenuClick> onClick, Predicate<CodxMenuClick> edit) {
        this.icon = icon;
        this.onClick = onClick;
        this.edit = edit;
    }

    /** A button with a live icon; a null {@code onClick} makes it display-only. */
    public static CodxMenuButton of(Supplier<ItemStack> icon, Consumer<CodxMenuClick> onClick) {
        return new CodxMenuButton(Objects.requireNonNull(icon, "icon"), onClick, null);
    }

    /** A button that edits a setting: gated by the menu's {@code canUse}, followed by its {@code onChange}. */
    static CodxMenuButton editor(Supplier<ItemStack> icon, Predicate<CodxMenuClick> edit) {
        return new CodxMenuButton(icon, null, Objects.requireNonNull(edit, "edit"));
    }

    ItemStack render() {
        ItemStack stack = icon.get();
        return stack == null ? ItemStack.EMPTY : stack;
    }

    boolean isEditor() { return edit != null; }

    /** Runs the click; true when a setting changed. */
    boolean press(CodxMenuClick click) {
        if (edit != null) return edit.test(click);
        if (onClick != null) onClick.accept(click);
        return false;
    }

    /** How a number moves per click, its bounds (default 0 to Integer.MAX_VALUE) and how it is shown. */
    public static final class Step {
        private final int small;
        private final int big;
        private int min = 0;
        private int max = Integer.MAX_VALUE;
        private IntFunction<String> format = String::valueOf;

        private Step(int small, int big) {
            if (small <= 0 || big <= 0) throw new IllegalArgumentException("Steps must be positive: " + small + ", " + big);
            this.small = small;
            this.big = big;
        }

        /** Steps of {@code small}, and {@code small * 10} with shift. */
        public static Step of(int small) { return new Step(small, (int) Math.min(Integer.MAX_VALUE, small * 10L)); }

        public static Step of(int small, int big) { return new Step(small, big); }

        public Step min(int min) {
            this.min = min;
            return this;
        }

        public Step range(int min, int max) {
            if (min > max) throw new IllegalArgumentException("Empty range " + min + ".." + max);
            this.min = min;
            this.max = max;
            return this;
        }

        public Step format(IntFunction<String> format) {
            this.format = Objects.requireNonNull(format, "format");
            return this;
        }

        int small() { return small; }
        int big() { return big; }
        int minValue() { return min; }
        int maxValue() { return max; }
        boolean bounded() { return min != Integer.MIN_VALUE && max != Integer.MAX_VALUE && max > min; }
        String show(int value) { return format.apply(value); }

        /** The value after a click: ± small, or ± big with shift; minus on a right click; kept in bounds. */
        int next(int current, boolean right, boolean shift) {
            long delta = shift ? big : small;
            long value = (long) current + (right ? -delta : delta);
            return (int) Math.max(min, Math.min(Math.max(min, max), value));
        }
    }
}
