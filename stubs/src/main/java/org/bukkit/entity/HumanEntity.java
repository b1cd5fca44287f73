// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

import org.bukkit.World;

public abstract class HumanEntity extends Entity {

    protected HumanEntity(EntityType type, World world) { super(type, world); }
}
