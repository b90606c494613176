// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** An open screen: its slots, and what a click on one does. */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public ItemStack getSlotItem(int index) {
        return index >= 0 && index < slots.size() ? slots.get(index).getItem() : ItemStack.EMPTY;
    }

    /** A click on a slot; a plain container does nothing. */
    public void clicked(int slot, int button, ClickType type, Player player) {}

    /**
     * Empty here; the game's returns any carried stack to the player.
     */
    public void removed(Player player) {}
}
