// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.event;

public interface Listener {}
