// Stand-in for PlaceholderAPI (a server plugin): only what this plugin calls, written from those calls.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    public boolean persist() { return false; }
    public boolean canRegister() { return true; }

    public String onPlaceholderRequest(Player player, String params) { return null; }

    /** Registers the expansion under getIdentifier(). */
    public boolean register() {
        return canRegister() && PlaceholderAPI.registerExpansion(this);
    }
}
