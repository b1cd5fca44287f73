// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.event;

/** The cancelled flag lives here; only the events that the game lets a handler cancel are cancelled. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
