/*
 * Routes /gtravar either to immune-list actions on TravadorManager or to the GTravarGui panel.
 * After the permission check, a recognized first word (reload, lista, add, del or remover) runs
 * and returns. Otherwise a player with no arguments gets the panel, a player with other arguments
 * gets a usage line, and a sender that is not a player gets console usage. A single GTravarGui is
 * built with the command and reused for every player who opens it. Tab completion offers the
 * subcommands and online names for add and del.
 */
package com.ralvavia.plugin.commands;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.gui.GTravarGui;
import com.ralvavia.plugin.managers.TravadorManager;
import com.ralvavia.plugin.utils.MessageUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /gtravar: manage the immune list, reload the plugin, or open the GUI panel for players.
 * Every path requires ralvavia.gtravar.
 */
public class GTravarCommand implements CommandExecutor, TabCompleter {

    private final RalvaviaPlugin plugin;
    /**
     * One panel instance shared by every player who runs /gtravar without arguments.
     */
    private final GTravarGui gui;

    public GTravarCommand(RalvaviaPlugin plugin) {
        this.plugin = plugin;
        this.gui = new GTravarGui(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = plugin.getConfigManager().getPrefix();

        if (!sender.hasPermission("ralvavia.gtravar")) {
            sender.sendMessage(MessageUtil.colorize(prefix
                    + plugin.getConfig().getString("mensagens.sem_permissao",
                            "&cVocê não tem permissão.")));
            return true;
        }

        TravadorManager tm = plugin.getTravadorManager();

        if (args.length > 0) {
            // The first word is lowercased so subcommands match regardless of case; an
            // unrecognized word falls out of the switch to the GUI and usage handling below.
            switch (args[0].toLowerCase()) {
                case "reload":
                    // The manager's cache is cleared before the plugin reload runs, and the
                    // success message is read from the config after the reload call.
                    tm.limparCache();
                    plugin.recarregarPlugin();
                    sender.sendMessage(MessageUtil.colorize(prefix
                            + plugin.getConfig().getString("mensagens.recarregado",
                                    "&aPlugin recarregado com sucesso!")));
                    // Sounds are only played for players, since a console sender has no location
                    // or audio.
                    if (sender instanceof Player) {
                        Player p = (Player) sender;
                        if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                            MessageUtil.playSound(p, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));
                        }
                    }
                    return true;

                case "lista":
                    // An empty list gets its own message instead of an empty comma-joined string.
                    if (tm.getWhitelist().isEmpty()) {
                        sender.sendMessage(MessageUtil.colorize(prefix + "&7Nenhum jogador na lista de imunes."));
                    } else {
                        sender.sendMessage(MessageUtil.colorize(prefix
                                + "&eImunes: &f" + String.join(", ", tm.getWhitelist())));
                    }
                    return true;

                case "add":
                    if (args.length < 2) {
                        sender.sendMessage(MessageUtil.colorize(prefix + "&cUso: /gtravar add <nick>"));
                        return true;
                    }
                    // The nick is passed as typed and is not checked against known players.
                    tm.addImune(args[1]);
                    sender.sendMessage(MessageUtil.colorize(prefix
                            + "&aJogador &f" + args[1] + " &aadicionado à lista de imunes."));
                    if (sender instanceof Player) {
                        Player p = (Player) sender;
                        if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                            MessageUtil.playSound(p, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));
                        }
                    }
                    return true;

                case "del":
                // "del" and "remover" are aliases; removal plays the configured error sound
                // instead of the success sound.
                case "remover":
                    if (args.length < 2) {
                        sender.sendMessage(MessageUtil.colorize(prefix + "&cUso: /gtravar del <nick>"));
                        return true;
                    }
                    tm.removeImune(args[1]);
                    sender.sendMessage(MessageUtil.colorize(prefix
                            + "&cJogador &f" + args[1] + " &cremovido da lista de imunes."));
                    if (sender instanceof Player) {
                        Player p = (Player) sender;
                        if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                            MessageUtil.playSound(p, plugin.getConfig().getString("sons.erro", "ENTITY_VILLAGER_NO"));
                        }
                    }
                    return true;
            }
        }

        // Abre GUI se for jogador
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Only a player with no arguments gets the panel; unknown arguments produce a one-line
            // usage reminder instead.
            if (args.length == 0) {
                gui.abrirParaJogador(player);
                return true;
            }
            sender.sendMessage(MessageUtil.colorize(prefix
                    + "&eComandos: /gtravar | add <nick> | del <nick> | lista | reload"));
            return true;
        }

        // A non-player sender reaches this point with no arguments or with an unknown subcommand.
        sender.sendMessage(MessageUtil.colorize(prefix + "&cApenas jogadores podem abrir o painel GUI."));
        sender.sendMessage(MessageUtil.colorize(prefix + "&7Console: &f/gtravar reload | lista | add <nick> | del <nick>"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("ralvavia.gtravar")) return Collections.emptyList();

        if (args.length == 1) {
            // "remover" is not suggested here, although it is accepted and completed with online
            // names in the second position.
            return Arrays.asList("add", "del", "reload", "lista").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("del") || args[0].equalsIgnoreCase("remover")) {
                return Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(n -> n.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }
}
