/*
 * Runs the manual ground-item cleanup behind its own permission. Without the literal argument
 * confirmar it only prints a usage hint and the current count of items on the ground. With it, it
 * calls executarLimpezaManual(false) and broadcasts the removed count, naming the sender.
 */
package com.ralvavia.plugin.commands;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LimparCommand implements CommandExecutor {

    private final RalvaviaPlugin plugin;

    public LimparCommand(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = plugin.getConfigManager().getPrefix();

        // Uses the ralvavia.limpar permission, separate from ralvavia.admin.
        if (!sender.hasPermission("ralvavia.limpar")) {
            sender.sendMessage(MessageUtil.colorize(prefix + plugin.getConfig()
                    .getString("mensagens.sem_permissao", "&cVocê não tem permissão.")));
            return true;
        }

        // Only the first argument is checked, case-insensitively, and any later arguments are
        // ignored, so "/glimpar CONFIRMAR x" still runs the cleanup.
        if (args.length >= 1 && args[0].equalsIgnoreCase("confirmar")) {
            int removidos = plugin.getLimpezaManager().executarLimpezaManual(false);
            MessageUtil.broadcast(prefix + "&a✔ Limpeza manual executada por &f" + sender.getName() + "&a! (&f" + removidos + "&a itens removidos)");
            // The sound needs both sons.habilitados (default true) and a player sender; console
            // senders still trigger the broadcast.
            if (plugin.getConfig().getBoolean("sons.habilitados", true) && sender instanceof Player p) {
                MessageUtil.playSound(p, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));
            }
            return true;
        }

        // Any other first argument, or none, falls through to this preview path, which counts but
        // removes nothing.
        sender.sendMessage(MessageUtil.colorize(prefix + "&eUso: &f/glimpar confirmar"));
        long qtd = plugin.getLimpezaManager().contarItensChao();
        sender.sendMessage(MessageUtil.colorize(prefix + "&7Itens no chão agora: &f" + qtd));
        return true;
    }
}
