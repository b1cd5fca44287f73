// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity {

    private final EntityType type;
    private World world;
    private boolean dead;

    protected Entity(EntityType type, World world) {
        this.type = type;
        this.world = world;
    }

    public EntityType getType() { return type; }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world); }

    /**
     * Moves only the world and always reports success.
     */
    public boolean teleport(Location location) {
        world = location.getWorld();
        return true;
    }

    /** Takes the entity out of its world. */
    public void remove() { dead = true; }
    public boolean isDead() { return dead; }
}
