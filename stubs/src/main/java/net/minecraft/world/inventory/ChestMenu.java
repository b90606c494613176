// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A chest screen over a container. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
        super(type, id);
        this.container = container;
        // Adds only the container's slots, while the game's also adds the 36 player slots.
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(container, i, 0, 0));
    }

    public Container getContainer() { return container; }
}
