// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.inventory;

/** Raw slots count the top inventory first, then the player's own. */
public class InventoryView {

    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() { return top; }
    public String getTitle() { return top.getTitle(); }

    /**
     * A negative slot throws; Bukkit gives null.
     */
    public ItemStack getItem(int rawSlot) {
        if (rawSlot < top.getSize()) return top.getItem(rawSlot);
        return bottom.getItem(rawSlot - top.getSize());
    }
}
