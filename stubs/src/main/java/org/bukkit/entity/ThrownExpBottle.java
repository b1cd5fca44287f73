// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

import org.bukkit.World;

public class ThrownExpBottle extends Projectile {

    public ThrownExpBottle(World world) { super(EntityType.EXPERIENCE_BOTTLE, world); }
}
