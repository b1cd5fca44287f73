// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A click into the air, which the game sends already cancelled: the item is still used unless a handler cancels it. */
public class PlayerInteractEvent extends PlayerEvent {

    private final ItemStack item;
    private boolean itemNegado;

    public PlayerInteractEvent(Player player, ItemStack item) {
        super(player);
        this.item = item;
        super.setCancelled(true);
    }

    @Override public void setCancelled(boolean cancel) {
        super.setCancelled(cancel);
        itemNegado = cancel;
    }

    public boolean isItemNegado() { return itemNegado; }

    public ItemStack getItem() { return item; }
}
