/*
 * Loads the plugin's main config plus three extra YAML files from the data folder and hands them
 * out through getters. recarregar must run before getRalvaviaConfig, getGtravarConfig or
 * getGproibirConfig, since those fields stay null until it does.
 */
package com.ralvavia.plugin.utils;

import com.ralvavia.plugin.RalvaviaPlugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final RalvaviaPlugin plugin;
    private FileConfiguration ralvaviaConfig;
    private FileConfiguration gtravarConfig;
    private FileConfiguration gproibirConfig;

    public ConfigManager(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    public void recarregar() {
        plugin.reloadConfig();

        File ralvaviaFile = new File(plugin.getDataFolder(), "ralvavia.yml");
        File gtravarFile = new File(plugin.getDataFolder(), "gtravar.yml");
        File gproibirFile = new File(plugin.getDataFolder(), "gproibir.yml");

        // A missing file is first copied from the bundled default resource, and false means an
        // existing file is never overwritten, so edits on the server survive.
        if (!ralvaviaFile.exists()) plugin.saveResource("ralvavia.yml", false);
        if (!gtravarFile.exists()) plugin.saveResource("gtravar.yml", false);
        if (!gproibirFile.exists()) plugin.saveResource("gproibir.yml", false);

        // Each reload builds new configuration objects, so a caller that kept an older reference
        // keeps seeing the old values.
        ralvaviaConfig  = YamlConfiguration.loadConfiguration(ralvaviaFile);
        gtravarConfig   = YamlConfiguration.loadConfiguration(gtravarFile);
        gproibirConfig  = YamlConfiguration.loadConfiguration(gproibirFile);
    }

    public FileConfiguration getMainConfig()      { return plugin.getConfig(); }
    public FileConfiguration getRalvaviaConfig()  { return ralvaviaConfig; }
    public FileConfiguration getGtravarConfig()   { return gtravarConfig; }
    public FileConfiguration getGproibirConfig()  { return gproibirConfig; }

    /**
     * Read from the main config on every call, falling back to a default prefix when the key is
     * absent.
     */
    public String getPrefix() {
        String raw = plugin.getConfig().getString("prefix", "&8[&b&lGuardaPrevenção&8] &f");
        return MessageUtil.colorize(raw);
    }
}
