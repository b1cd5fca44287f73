// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
}
