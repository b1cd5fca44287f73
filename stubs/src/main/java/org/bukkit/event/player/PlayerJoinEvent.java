// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player player) { super(player); }
}
