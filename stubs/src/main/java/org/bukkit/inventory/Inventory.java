// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {

    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public String getTitle() { return title; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item; }

    /** Joins a stack of the same material, or takes the first empty slot. */
    public void addItem(ItemStack item) {
        // Stacks grow without limit and overflow is lost; Bukkit caps stacks, returns leftovers.
        for (ItemStack atual : items) {
            if (atual != null && atual.getType() == item.getType()) {
                atual.setAmount(atual.getAmount() + item.getAmount());
                return;
            }
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) { items[i] = item; return; }
        }
    }

    public boolean contains(Material material) {
        for (ItemStack item : items) if (item != null && item.getType() == material) return true;
        return false;
    }

    /** Takes out every stack of that material. */
    public void remove(Material material) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getType() == material) items[i] = null;
        }
    }
}
