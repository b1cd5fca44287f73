// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

import org.bukkit.World;

public class Snowball extends Projectile {

    public Snowball(World world) { super(EntityType.SNOWBALL, world); }
}
