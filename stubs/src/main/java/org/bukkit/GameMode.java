// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
