/*
 * Lets admins switch the emergency build lock on or off and run a manual cleanup. The lock is set
 * through the static TravaEmergenciaListener.setTravado, so no listener instance is needed here.
 * The lock and unlock announcements come from the ralvavia config, while the sound settings come
 * from the main config.
 */
package com.ralvavia.plugin.commands;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.listeners.TravaEmergenciaListener;
import com.ralvavia.plugin.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /sistemas: toggles the global build lock and triggers a manual cleanup; all actions need
 * ralvavia.admin.
 */
public class SistemasCommand implements CommandExecutor {

    private final RalvaviaPlugin plugin;

    public SistemasCommand(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = plugin.getConfigManager().getPrefix();

        if (!sender.hasPermission("ralvavia.admin")) {
            sender.sendMessage(MessageUtil.colorize(prefix + plugin.getConfig()
                    .getString("mensagens.sem_permissao", "&cVocê não tem permissão para usar este comando.")));
            return true;
        }

        // An empty argument list gets the usage line; the default branch repeats the same text for
        // unknown subcommands.
        if (args.length < 1) {
            sender.sendMessage(MessageUtil.colorize(prefix + "&eUso: /sistemas <travar|liberar|limpar>"));
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "travar" -> {
                // The flag is set before the broadcast, so the lock is already in place when
                // players read the announcement. Running travar twice sets it again and repeats
                // the broadcast.
                TravaEmergenciaListener.setTravado(true);
                // Lock and unlock broadcast texts come from the ralvavia config, not the main
                // config.
                String msg = plugin.getConfigManager().getRalvaviaConfig()
                        .getString("trava_emergencia.broadcast_ativar", "&c&l⚠ CONSTRUÇÕES BLOQUEADAS PELO STAFF.");
                MessageUtil.broadcast(prefix + msg);
                if (sender instanceof Player p && plugin.getConfig().getBoolean("sons.habilitados", true)) {
                    // The warning sound uses the overload with an explicit volume of 1 and pitch
                    // of 0.5; the other branches use the two-argument form.
                    MessageUtil.playSound(p, plugin.getConfig().getString("sons.aviso", "BLOCK_NOTE_BLOCK_PLING"), 1f, 0.5f);
                }
            }
            case "liberar" -> {
                TravaEmergenciaListener.setTravado(false);
                String msg = plugin.getConfigManager().getRalvaviaConfig()
                        .getString("trava_emergencia.broadcast_liberar", "&a&l✔ CONSTRUÇÕES LIBERADAS.");
                MessageUtil.broadcast(prefix + msg);
                if (sender instanceof Player p && plugin.getConfig().getBoolean("sons.habilitados", true)) {
                    MessageUtil.playSound(p, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));
                }
            }
            case "limpar" -> {
                // Calls the same executarLimpezaManual(false) as /glimpar. Unlike /glimpar, it
                // reports the count only to the sender rather than broadcasting it, and labels it
                // as entities instead of items.
                int removidos = plugin.getLimpezaManager().executarLimpezaManual(false);
                sender.sendMessage(MessageUtil.colorize(prefix + "&aLimpeza manual executada! &7(" + removidos + " entidades removidas)"));
                if (sender instanceof Player p && plugin.getConfig().getBoolean("sons.habilitados", true)) {
                    MessageUtil.playSound(p, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));
                }
            }
            default -> sender.sendMessage(MessageUtil.colorize(prefix + "&eUso: /sistemas <travar|liberar|limpar>"));
        }
        // Returns true on every path so Bukkit never adds its own usage message.
        return true;
    }
}
