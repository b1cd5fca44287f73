/*
 * Starts the plugin on server start. It writes the default config files that are not already on
 * disk, loads the configuration and builds the suspension, lock and cleanup managers. It then
 * wires the commands and event listeners, starts the cleanup manager's scheduled tasks, and hooks
 * into PlaceholderAPI when that plugin is loaded. Other code reaches the managers through the
 * static instance and the getters. recarregarPlugin re-reads the configuration into three of the
 * managers while the server runs, and onDisable saves suspension and lock data.
 */
package com.ralvavia.plugin;

import com.ralvavia.plugin.commands.GProibirCommand;
import com.ralvavia.plugin.commands.GTravarCommand;
import com.ralvavia.plugin.commands.LimparCommand;
import com.ralvavia.plugin.commands.MinhaPunicaoCommand;
import com.ralvavia.plugin.commands.RalvaviaCommand;
import com.ralvavia.plugin.commands.SistemasCommand;
import com.ralvavia.plugin.commands.StatusCommand;
import com.ralvavia.plugin.listeners.BoasVindasListener;
import com.ralvavia.plugin.listeners.GProibirListener;
import com.ralvavia.plugin.listeners.GTravarGuiListener;
import com.ralvavia.plugin.listeners.GTravarListener;
import com.ralvavia.plugin.listeners.ProjetilListener;
import com.ralvavia.plugin.listeners.TravaEmergenciaListener;
import com.ralvavia.plugin.managers.LimpezaManager;
import com.ralvavia.plugin.managers.SuspensaoManager;
import com.ralvavia.plugin.managers.TravadorManager;
import com.ralvavia.plugin.placeholders.RalvaviaPlaceholders;
import com.ralvavia.plugin.utils.ConfigManager;
import com.ralvavia.plugin.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class RalvaviaPlugin extends JavaPlugin {

    /**
     * Holds the running plugin for static access; getInstance returns null until onEnable assigns
     * it.
     */
    private static RalvaviaPlugin instance;
    private ConfigManager configManager;
    private SuspensaoManager suspensaoManager;
    private TravadorManager travadorManager;
    private LimpezaManager limpezaManager;
    private BoasVindasListener boasVindasListener;

    @Override
    public void onEnable() {
        // Assigned first, so any code run later in onEnable that calls getInstance gets this
        // object.
        instance = this;

        // Salva os arquivos de configuração padrão
        saveDefaultConfig();
        // With the false flag, a copy already on disk is kept, so server-side edits survive
        // restarts and only a missing file is written from the jar.
        saveResource("ralvavia.yml", false);
        saveResource("gtravar.yml", false);
        saveResource("gproibir.yml", false);

        // Inicializa gerenciadores
        configManager = new ConfigManager(this);
        // The configuration is loaded before the managers, commands and listeners are created, so
        // it is in place when they are built.
        configManager.recarregar();

        suspensaoManager = new SuspensaoManager(this);
        travadorManager = new TravadorManager(this);
        limpezaManager = new LimpezaManager(this);

        // Registra comandos
        registrarComandos();

        // Registra listeners
        registrarListeners();

        // Inicia tarefas agendadas
        limpezaManager.iniciarTarefas();

        // Registra PlaceholderAPI (se disponível)
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Registered only when PlaceholderAPI is present, so the plugin still runs on servers
            // without it.
            new RalvaviaPlaceholders(this).register();
            getLogger().info("[Guardião] PlaceholderAPI detectada e integrada!");
        }

        MessageUtil.log(this,
                "&a&l\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557");
        // The version shown in the startup banner comes from the plugin description.
        MessageUtil.log(this, "&a&l║  &bGuardião Plugin &fv" + getDescription().getVersion() + "        &a&l║");
        MessageUtil.log(this, "&a&l║  &7Paper/Purpur 1.21+          &a&l║");
        MessageUtil.log(this,
                "&a&l\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d");
        MessageUtil.log(this, "&aPlugin carregado com sucesso!");
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable after onEnable failed partway, before these managers
        // were assigned; the cleanup manager has nothing saved here.
        if (suspensaoManager != null) suspensaoManager.salvarDados();
        if (travadorManager != null) travadorManager.salvarDados();
        getLogger().info("[Guardião] Plugin descarregado.");
    }

    private void registrarComandos() {
        // /ralvavia
        getCommand("ralvavia").setExecutor(new RalvaviaCommand(this));
        // Tab completion uses a separate RalvaviaCommand instance from the executor, so the two
        // share no per-instance state.
        getCommand("ralvavia").setTabCompleter(new RalvaviaCommand(this));

        // /sistemas
        getCommand("sistemas").setExecutor(new SistemasCommand(this));

        // /glimpar
        getCommand("glimpar").setExecutor(new LimparCommand(this));

        // /gstatus
        getCommand("gstatus").setExecutor(new StatusCommand(this));

        // /gtravar
        getCommand("gtravar").setExecutor(new GTravarCommand(this));
        // The tab completer is a second instance, so it builds its own GTravarGui, separate from
        // the one used by the executor.
        getCommand("gtravar").setTabCompleter(new GTravarCommand(this));

        // /gproibir
        getCommand("gproibir").setExecutor(new GProibirCommand(this));
        // As with /gtravar, the completer is its own GProibirCommand instance.
        getCommand("gproibir").setTabCompleter(new GProibirCommand(this));

        // /gminhapunicao
        getCommand("gminhapunicao").setExecutor(new MinhaPunicaoCommand(this));
    }

    private void registrarListeners() {
        getServer().getPluginManager().registerEvents(new TravaEmergenciaListener(this), this);
        getServer().getPluginManager().registerEvents(new ProjetilListener(this), this);
        getServer().getPluginManager().registerEvents(new GTravarListener(this), this);
        getServer().getPluginManager().registerEvents(new GTravarGuiListener(this), this);
        getServer().getPluginManager().registerEvents(new GProibirListener(this), this);
        // Unlike the other listeners, this one is kept in a field so resetarBoasVindas can reach
        // the instance that is actually registered.
        boasVindasListener = new BoasVindasListener(this);
        getServer().getPluginManager().registerEvents(boasVindasListener, this);
    }

    public void recarregarPlugin() {
        // Bukkit's config is re-read first so configManager.recarregar sees the new file values;
        // the suspension manager is not reloaded here.
        reloadConfig();
        configManager.recarregar();
        travadorManager.recarregar();
        limpezaManager.recarregar();
    }

    /** Clears who has seen the welcome messages, so every player gets them again. */
    public void resetarBoasVindas() {
        // Delegates to the registered listener, so it works only after onEnable has run
        // registrarListeners.
        boasVindasListener.resetarBoasVindas();
    }

    // Getters
    public static RalvaviaPlugin getInstance() { return instance; }
    /**
     * Like the other getters, returns null if called before onEnable.
     */
    public ConfigManager getConfigManager() { return configManager; }
    public SuspensaoManager getSuspensaoManager() { return suspensaoManager; }
    public TravadorManager getTravadorManager() { return travadorManager; }
    public LimpezaManager getLimpezaManager() { return limpezaManager; }
}
