// Stand-in for CodxLib (codx.codxlib), written from this mod's calls.
package codx.codxlib.api.ui.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A chest-screen menu of buttons. A paged menu has six rows: slots 0-44 hold the page, the bottom
 * row holds the arrows (45, 53) and the reset button (49). A simple menu is one page of any rows.
 */
public final class CodxMenu {
    private static final MenuType<?>[] TYPES = {MenuType.GENERIC_9x1, MenuType.GENERIC_9x2, MenuType.GENERIC_9x3,
            MenuType.GENERIC_9x4, MenuType.GENERIC_9x5, MenuType.GENERIC_9x6};
    private static final int PREVIOUS = 45, RESET = 49, NEXT = 53;

    private record Page(String name, Consumer<CodxMenuLayout> build) {}

    private final String title;
    private final boolean paged;
    private int rows = 6;
    private final List<Page> pages = new ArrayList<>();
    private Runnable onChange = () -> {};
    private Consumer<CodxMenuClick> reset;
    private Predicate<ServerPlayer> canUse = p -> true;

    private CodxMenu(String title, boolean paged) {
        this.title = title;
        this.paged = paged;
    }

    /** A six-row menu with pages and a bottom bar. */
    public static CodxMenu paged(String title) { return new CodxMenu(title, true); }

    /** A one-page menu without a bottom bar (three rows unless {@link #rows} says otherwise). */
    public static CodxMenu simple(String title) {
        CodxMenu menu = new CodxMenu(title, false);
        menu.rows = 3;
        return menu;
    }

    public CodxMenu rows(int rows) {
        if (paged) throw new IllegalStateException("A paged menu always has six rows");
        if (rows < 1 || rows > 6) throw new IllegalArgumentException("Rows must be 1-6: " + rows);
        this.rows = rows;
        return this;
    }

    /** The content of a simple menu. */
    public CodxMenu layout(Consumer<CodxMenuLayout> build) {
        if (paged) throw new IllegalStateException("Use page(...) on a paged menu");
        pages.clear();
        pages.add(new Page(title, Objects.requireNonNull(build)));
        return this;
    }

    /** Adds a page; pages count from 0 in the order added. */
    public CodxMenu page(String name, Consumer<CodxMenuLayout> build) {
        if (!paged) throw new IllegalStateException("Use layout(...) on a simple menu");
        pages.add(new Page(name, Objects.requireNonNull(build)));
        return this;
    }

    /** Runs after a toggle, adjuster, slider or the reset button changed something. */
    public CodxMenu onChange(Runnable onChange) {
        this.onChange = Objects.requireNonNull(onChange);
        return this;
    }

    public CodxMenu resetButton(Consumer<CodxMenuClick> reset) {
        if (!paged) throw new IllegalStateException("Only a paged menu has a reset button");
        this.reset = Objects.requireNonNull(reset);
        return this;
    }

    /** Who may change settings; everyone else can still look, navigate and use actions. */
    public CodxMenu canUse(Predicate<ServerPlayer> canUse) {
        this.canUse = Objects.requireNonNull(canUse);
        return this;
    }

    public void open(ServerPlayer player) { openAt(player, 0); }

    void openAt(ServerPlayer player, int page) {
        if (pages.isEmpty()) throw new IllegalStateException("Menu '" + title + "' has no content");
        if (page < 0 || page >= pages.size()) {
            throw new IllegalArgumentException("No page " + page + " (menu has " + pages.size() + ")");
        }
        String shown = paged ? title + "§r §7(" + (page + 1) + "/" + pages.size() + ") " + pages.get(page).name() : title;
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new Screen(this, id, page),
                Component.literal(shown)));
    }

    /** The open screen of one player: its slots, rendered from the page, and the click dispatch. */
    static final class Screen extends AbstractContainerMenu {
        private final CodxMenu menu;
        private final int page;
        private final SimpleContainer container;
        private CodxMenuButton[] buttons = new CodxMenuButton[0];

        Screen(CodxMenu menu, int id, int page) {
            super(TYPES[menu.rows - 1], id);
            this.menu = menu;
            this.page = page;
            this.container = new SimpleContainer(menu.rows * 9);
            for (int i = 0; i < menu.rows * 9; i++) addSlot(new Slot(container, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
            render();
        }

        CodxMenu menu() { return menu; }

        int page() { return page; }

        /** Rebuilds the page from its build function and fills the slots. */
        void render() {
            int size = menu.rows * 9;
            CodxMenuLayout layout = new CodxMenuLayout(menu.paged ? size - 9 : size);
            menu.pages.get(page).build().accept(layout);
            CodxMenuButton[] next = new CodxMenuButton[size];
            System.arraycopy(layout.buttons(), 0, next, 0, layout.buttons().length);
            if (menu.paged) {
                if (page > 0) next[PREVIOUS] = nav("§e◀ Previous page", page - 1);
                if (page < menu.pages.size() - 1) next[NEXT] = nav("§eNext page ▶", page + 1);
                if (menu.reset != null) {
                    next[RESET] = CodxMenuButton.editor(() -> CodxMenuLayout.stack(Items.BARRIER, "§c§lReset to defaults",
                            List.of("§7Puts every setting back", "§7to its default value.")), click -> {
                        menu.reset.accept(click);
                        return true;
                    });
                }
            }
            buttons = next;
            for (int i = 0; i < size; i++) container.setItem(i, buttons[i] == null ? ItemStack.EMPTY : buttons[i].render());
        }

        private CodxMenuButton nav(String label, int target) {
            String where = "§7" + (target + 1) + ": " + menu.pages.get(target).name();
            return CodxMenuButton.of(() -> CodxMenuLayout.stack(Items.ARROW, label, List.of(where)),
                    click -> click.gotoPage(target));
        }

        @Override
        public void clicked(int slot, int button, ClickType type, Player player) {
            if (!(player instanceof ServerPlayer clicker) || slot < 0 || slot >= buttons.length) return;
            CodxMenuButton target = buttons[slot];
            if (target == null) return;
            if (target.isEditor() && !menu.canUse.test(clicker)) {
                clicker.sendSystemMessage(Component.literal("§cYou can't change these settings."));
                return;
            }
            boolean changed = target.press(new CodxMenuClick(clicker, button == 1, type == ClickType.QUICK_MOVE, this));
            if (changed) menu.onChange.run();
            // A handler that opened another screen (or another page) keeps it; otherwise show new values.
            if (clicker.containerMenu() == this) render();
        }
    }
}
