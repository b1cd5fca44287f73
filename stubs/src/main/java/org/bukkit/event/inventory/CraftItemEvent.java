// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends Event {

    private final HumanEntity whoClicked;
    private final Recipe recipe;

    public CraftItemEvent(HumanEntity whoClicked, Recipe recipe) {
        this.whoClicked = whoClicked;
        this.recipe = recipe;
    }

    public HumanEntity getWhoClicked() { return whoClicked; }
    public Recipe getRecipe() { return recipe; }
}
