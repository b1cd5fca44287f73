// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit;

/** Only the sounds that the plugin's code and its shipped config files name. */
public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_WITHER_SPAWN, ENTITY_VILLAGER_NO, BLOCK_NOTE_BLOCK_PLING, UI_BUTTON_CLICK
}
