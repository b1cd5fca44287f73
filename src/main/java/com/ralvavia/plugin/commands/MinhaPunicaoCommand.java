/*
 * Shows a player their own suspension status. The on/off switch and message texts come from the
 * gproibir config, and the suspension state comes from SuspensaoManager. Checks run in order:
 * console senders are refused, then ver_punicao.habilitado is tested, then the player is either
 * told they have no active punishment or sent each configured line with the remaining time and
 * reason filled in.
 */
package com.ralvavia.plugin.commands;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.managers.SuspensaoManager;
import com.ralvavia.plugin.utils.MessageUtil;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * /gminhapunicao — mostra ao jogador quanto tempo falta da sua suspensão.
 */
public class MinhaPunicaoCommand implements CommandExecutor {

    private final RalvaviaPlugin plugin;

    public MinhaPunicaoCommand(RalvaviaPlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The pattern binding yields the Player whose UUID is used for every lookup below. Console
        // gets a fixed text with no prefix because the prefix is only read after this check.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageUtil.colorize("&cApenas jogadores podem usar este comando."));
            return true;
        }

        String prefix = plugin.getConfigManager().getPrefix();
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();
        SuspensaoManager sm = plugin.getSuspensaoManager();

        // The switch defaults to true, so a missing key leaves the command enabled.
        if (!cfg.getBoolean("ver_punicao.habilitado", true)) {
            MessageUtil.send(player, prefix + "&cEste comando está desabilitado.");
            return true;
        }

        if (!sm.estaSuspenso(player.getUniqueId())) {
            String msg = cfg.getString("ver_punicao.mensagem_sem_punicao",
                    "&aVocê não possui nenhuma punição ativa. ✔");
            MessageUtil.send(player, prefix + msg);
            if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                MessageUtil.playSound(player, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));
            }
        } else {
            // The remaining time is read once and formatted by MessageUtil.formatarTempo before
            // substitution, so every line shows the same value.
            long restante = sm.getTempoRestante(player.getUniqueId());
            String tempoFormatado = MessageUtil.formatarTempo(restante);
            String motivo = sm.getMotivo(player.getUniqueId());

            // Each entry of the configured list is sent as its own message without the prefix. If
            // the list is missing or empty the player gets no text, only the error sound.
            List<String> linhas = cfg.getStringList("ver_punicao.mensagem_com_punicao");
            for (String linha : linhas) {
                // Every occurrence of both placeholders in a line is replaced literally, in this
                // order.
                MessageUtil.send(player, linha
                        .replace("%tempo_restante%", tempoFormatado)
                        .replace("%motivo%", motivo));
            }
            // A suspended player hears sons.erro, while the branch for players with no punishment
            // plays sons.sucesso.
            if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                MessageUtil.playSound(player, plugin.getConfig().getString("sons.erro", "ENTITY_VILLAGER_NO"));
            }
        }
        return true;
    }
}
