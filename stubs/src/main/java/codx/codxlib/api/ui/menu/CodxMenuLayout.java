// Stand-in for CodxLib (codx.codxlib), written from this mod's calls.
package codx.codxlib.api.ui.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The buttons of one page, filled in by the page's build function on every render. */
public final class CodxMenuLayout {
    private final CodxMenuButton[] buttons;

    CodxMenuLayout(int size) {
        buttons = new CodxMenuButton[size];
    }

    CodxMenuButton[] buttons() { return buttons; }

    /** Places a button; a later button in the same slot replaces the earlier one. */
    public void put(int slot, CodxMenuButton button) {
        if (slot < 0 || slot >= buttons.length) {
            throw new IllegalArgumentException("Slot " + slot + " is outside this page (0-" + (buttons.length - 1) + ")");
        }
        buttons[slot] = button;
    }

    /** A button that runs {@code onClick}. */
    public void action(int slot, Item icon, String title, Consumer<CodxMenuClick> onClick, String... lore) {
        List<String> lines = List.of(lore);
        put(slot, CodxMenuButton.of(() -> stack(icon, title, lines), onClick));
    }

    /** An icon that does nothing when clicked. */
    public void info(int slot, Item icon, String title, String... lore) {
        List<String> lines = List.of(lore);
        put(slot, CodxMenuButton.of(() -> stack(icon, title, lines), null));
    }

    /** An ON/OFF setting; a click flips it. */
    public void toggle(int slot, Item icon, String name, BooleanSupplier get, Consumer<Boolean> set, String... lore) {
        put(slot, CodxMenuButton.editor(() -> {
            boolean on = get.getAsBoolean();
            return stack(icon, (on ? "§a" + name + ": ON" : "§c" + name + ": OFF"),
                    withHints(lore, "§8Click to turn " + (on ? "off" : "on")));
        }, click -> {
            set.accept(!get.getAsBoolean());
            return true;
        }));
    }

    /** A number setting: left/right click add/subtract the small step, with shift the big one. */
    public void adjustInt(int slot, Item icon, String name, IntSupplier get, IntConsumer set,
                          CodxMenuButton.Step step, String... lore) {
        number(slot, icon, name, get, set, step, false, lore);
    }

    /** Like {@link #adjustInt}, showing where the value sits in its range as a bar. */
    public void slider(int slot, Item icon, String name, IntSupplier get, IntConsumer set,
                       CodxMenuButton.Step step, String... lore) {
        number(slot, icon, name, get, set, step, true, lore);
    }

    private void number(int slot, Item icon, String name, IntSupplier get, IntConsumer set,
                        CodxMenuButton.Step step, boolean bar, String... lore) {
        put(slot, CodxMenuButton.editor(() -> {
            int value = get.getAsInt();
            List<String> hints = new ArrayList<>();
            if (bar && step.bounded()) hints.add(bar(value, step));
            hints.add("§8Left +" + step.small() + " / Right -" + step.small());
            hints.add("§8Shift: +" + step.big() + " / -" + step.big());
            return stack(icon, "§e" + name + ": §f" + step.show(value), withHints(lore, hints.toArray(new String[0])));
        }, click -> {
            int old = get.getAsInt();
            int value = step.next(old, click.isRight(), click.isShift());
            if (value == old) return false;
            set.accept(value);
            return true;
        }));
    }

    private static String bar(int value, CodxMenuButton.Step step) {
        int cells = 10;
        double share = ((double) value - step.minValue()) / ((double) step.maxValue() - step.minValue());
        int filled = (int) Math.round(Math.max(0, Math.min(1, share)) * cells);
        return "§a" + "■".repeat(filled) + "§7" + "□".repeat(cells - filled)
                + " §8" + step.show(step.minValue()) + " – " + step.show(step.maxValue());
    }

    private static List<String> withHints(String[] lore, String... hints) {
        List<String> lines = new ArrayList<>(Arrays.asList(lore));
        if (!lines.isEmpty()) lines.add("");
        lines.addAll(Arrays.asList(hints));
        return lines;
    }

    /** A stack of {@code icon} named {@code title} with the given lore lines. */
    static ItemStack stack(Item icon, String title, List<String> lore) {
        ItemStack stack = new ItemStack(icon);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(title));
        if (!lore.isEmpty()) {
            List<Component> lines = new ArrayList<>();
            for (String line : lore) lines.add(Component.literal(line));
            stack.set(DataComponents.LORE, lines);
        }
        return stack;
    }
}
