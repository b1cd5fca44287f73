/*
 * Answers /gstatus by reading shared plugin state at the moment of the command: the static lock
 * flag of TravaEmergenciaListener, the ground-item count from the cleanup manager, the count of
 * true entries in the GTravar block map, and Bukkit's online player list. A sender without
 * ralvavia.admin gets only the configured mensagens.sem_permissao text, or its built-in default,
 * after the configured prefix.
 */
package com.ralvavia.plugin.commands;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.listeners.TravaEmergenciaListener;
import com.ralvavia.plugin.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /gstatus: a panel with the build lock, the items on the ground, the blocked GTravar
 * categories and the players online; needs ralvavia.admin.
 */
public class StatusCommand implements CommandExecutor {

    /**
     * Only the plugin reference is kept; the config, prefix and managers are fetched from it again
     * on every command rather than cached here.
     */
    private final RalvaviaPlugin plugin;

    public StatusCommand(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only the denial message uses the prefix; the panel lines carry none.
        String prefix = plugin.getConfigManager().getPrefix();

        // The permission check comes before any manager is touched, so an unauthorised sender
        // triggers no counting of ground items.
        if (!sender.hasPermission("ralvavia.admin")) {
            sender.sendMessage(MessageUtil.colorize(prefix + plugin.getConfig()
                    .getString("mensagens.sem_permissao", "&cVocê não tem permissão para usar este comando.")));
            return true;
        }

        // A category released in the panel stays in the map as false, so only the true ones count.
        long bloqueados = plugin.getTravadorManager().getBloqueios().values().stream().filter(b -> b).count();

        sender.sendMessage(MessageUtil.colorize(""));
        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        sender.sendMessage(MessageUtil.colorize("  &b&lGuardaPrevenção &f» &7Status do Servidor"));
        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        // isTravado is static, so every listener instance shares one lock; true prints ATIVA,
        // false prints LIVRE.
        sender.sendMessage(MessageUtil.colorize("  &7Trava       &f» " + (TravaEmergenciaListener.isTravado() ? "&c⛔ ATIVA" : "&a✔ LIVRE")));
        sender.sendMessage(MessageUtil.colorize("  &7Itens chão  &f» &e" + plugin.getLimpezaManager().contarItensChao()));
        sender.sendMessage(MessageUtil.colorize("  &7Bloqueados  &f» &e" + bloqueados + " &7categorias"));
        sender.sendMessage(MessageUtil.colorize("  &7Online      &f» &e" + Bukkit.getOnlinePlayers().size() + " &7jogadores"));
        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        sender.sendMessage(MessageUtil.colorize(""));
        // Every path returns true, because a false return makes Bukkit send the command's usage
        // text from plugin.yml on top of the reply already sent.
        return true;
    }
}
