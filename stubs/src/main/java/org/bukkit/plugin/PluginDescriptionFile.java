// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.plugin;

/** What plugin.yml says of the plugin. */
public class PluginDescriptionFile {

    private final String name;
    private final String version;

    public PluginDescriptionFile(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
}
