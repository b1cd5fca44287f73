// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

import org.bukkit.World;

public class ExperienceOrb extends Entity {

    public ExperienceOrb(World world) { super(EntityType.EXPERIENCE_ORB, world); }
}
