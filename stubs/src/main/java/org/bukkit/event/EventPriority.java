// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.event;

/** Handlers run in this order, LOWEST first, MONITOR last. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
