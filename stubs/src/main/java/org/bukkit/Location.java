// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit;

/**
 * Holds only a world, no coordinates.
 */
public class Location {

    private final World world;

    public Location(World world) { this.world = world; }

    public World getWorld() { return world; }
}
