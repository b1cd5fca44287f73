// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final int rawSlot;
    private final HumanEntity whoClicked;

    public InventoryClickEvent(InventoryView view, int rawSlot, HumanEntity whoClicked) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.whoClicked = whoClicked;
    }

    public InventoryView getView() { return view; }
    public int getRawSlot() { return rawSlot; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    /**
     * A click outside the window throws here; Bukkit returns null for it.
     */
    public ItemStack getCurrentItem() { return view.getItem(rawSlot); }
}
