// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

import org.bukkit.World;

public class Arrow extends Projectile {

    public Arrow(World world) { super(EntityType.ARROW, world); }
}
