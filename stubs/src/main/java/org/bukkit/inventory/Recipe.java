// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
