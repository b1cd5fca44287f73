// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    int broadcastMessage(String message);
    Player getPlayerExact(String name);
    OfflinePlayer[] getOfflinePlayers();
    Collection<? extends Player> getOnlinePlayers();
    List<World> getWorlds();
    PluginCommand getPluginCommand(String name);
}
