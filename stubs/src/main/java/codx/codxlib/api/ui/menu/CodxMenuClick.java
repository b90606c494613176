// Stand-in for CodxLib (codx.codxlib), written from this mod's calls.
package codx.codxlib.api.ui.menu;

import net.minecraft.server.level.ServerPlayer;

/** A click on a menu button: who clicked, how, and ways to move the menu on. */
public final class CodxMenuClick {
    private final ServerPlayer player;
    private final boolean right;
    private final boolean shift;
    private final CodxMenu.Screen screen;

    CodxMenuClick(ServerPlayer player, boolean right, boolean shift, CodxMenu.Screen screen) {
        this.player = player;
        this.right = right;
        this.shift = shift;
        this.screen = screen;
    }

    public ServerPlayer player() { return player; }

    public boolean isRight() { return right; }

    public boolean isShift() { return shift; }

    /** Shows another page (counted from 0) of the same menu. */
    public void gotoPage(int page) {
        screen.menu().openAt(player, page);
    }

    /** Renders the menu again now, on its current page; opens it again if another screen took its place. */
    public void reopen() {
        if (player.containerMenu() == screen) screen.render();
        else screen.menu().openAt(player, screen.page());
    }
}
