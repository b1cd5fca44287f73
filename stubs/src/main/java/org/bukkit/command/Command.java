// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.command;

public abstract class Command {

    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
}
