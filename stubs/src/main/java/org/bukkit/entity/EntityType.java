// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ARROW, SPECTRAL_ARROW, TRIDENT, SNOWBALL, EGG, EXPERIENCE_ORB, EXPERIENCE_BOTTLE
}
