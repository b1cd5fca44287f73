// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

import org.bukkit.World;

public class Egg extends Projectile {

    public Egg(World world) { super(EntityType.EGG, world); }
}
