// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {

    public PlayerChangedWorldEvent(Player player) { super(player); }
}
