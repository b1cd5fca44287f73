// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** An item lying on the ground. */
public class Item extends Entity {

    private final ItemStack itemStack;

    public Item(World world, ItemStack itemStack) {
        super(EntityType.ITEM, world);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }
}
