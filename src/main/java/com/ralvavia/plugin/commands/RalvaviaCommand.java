/*
 * Serves as the admin entry command: it prints plugin info, reloads the configuration or lists
 * every command of the plugin, and supplies first-argument tab suggestions. onCommand checks
 * ralvavia.admin first, then dispatches on the first argument. The info and command-list screens
 * come from two private helpers that send fixed colorized lines straight to the sender. Reload
 * delegates to the plugin, and the confirmation text is read only after that call.
 */
package com.ralvavia.plugin.commands;

import com.ralvavia.plugin.RalvaviaPlugin;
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
 * Handles /ralvavia and its tab completion; every subcommand and every suggestion requires the
 * ralvavia.admin permission.
 */
public class RalvaviaCommand implements CommandExecutor, TabCompleter {

    private final RalvaviaPlugin plugin;

    public RalvaviaCommand(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The prefix is read before the permission check because the refusal message also carries
        // it.
        String prefix = plugin.getConfigManager().getPrefix();

        // Players get the configurable mensagens.sem_permissao text through MessageUtil.send,
        // while the console gets a fixed short text. Both paths return true so Bukkit does not
        // print the command's usage line.
        if (!sender.hasPermission("ralvavia.admin")) {
            String sem = plugin.getConfig().getString("mensagens.sem_permissao", "&cVocê não tem permissão para usar este comando.");
            if (sender instanceof Player p) {
                MessageUtil.send(p, prefix + sem);
            } else {
                sender.sendMessage(MessageUtil.colorize(prefix + "&cSem permissão."));
            }
            return true;
        }

        // A bare /ralvavia behaves like /ralvavia info.
        if (args.length == 0) {
            enviarInfo(sender, prefix);
            return true;
        }

        // Matching is case-insensitive through toLowerCase. comandos, cmds and help are aliases
        // for the same list, and anything else prints the usage hint.
        switch (args[0].toLowerCase()) {
            case "info" -> enviarInfo(sender, prefix);
            case "reload" -> {
                plugin.recarregarPlugin();
                // Read after recarregarPlugin, so if the reload replaces the loaded config, the
                // new mensagens.recarregado text is the one sent.
                String msg = plugin.getConfig().getString("mensagens.recarregado", "&aPlugin recarregado com sucesso!");
                // Only players get the success sound; the console receives the same text through
                // sendMessage.
                if (sender instanceof Player p) {
                    MessageUtil.send(p, prefix + msg);
                    if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                        MessageUtil.playSound(p, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));
                    }
                } else {
                    sender.sendMessage(MessageUtil.colorize(prefix + msg));
                }
            }
            case "comandos", "cmds", "help" -> enviarComandos(sender, prefix);
            default -> sender.sendMessage(MessageUtil.colorize(prefix + "&eUso: /ralvavia <info|reload|comandos>"));
        }
        // Returns true even for unknown subcommands because the default branch already sends its
        // own usage text.
        return true;
    }

    /**
     * Prints a framed info panel: the version from the plugin descriptor, whether PlaceholderAPI
     * is present, and the on/off state of the three modules from the main config.
     */
    private void enviarInfo(CommandSender sender, String prefix) {
        String v = plugin.getDescription().getVersion();
        // Only checks that a plugin with that name is registered with the plugin manager. The
        // lookup runs on every call, so the panel reflects the server at the moment of the
        // command.
        boolean temPapi = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;

        // Colorizing an empty string sends a blank spacer line before and after the panel.
        sender.sendMessage(MessageUtil.colorize(""));
        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        sender.sendMessage(MessageUtil.colorize("  &b&lGuardaPrevenção &f» &7Informações do Plugin"));
        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        sender.sendMessage(MessageUtil.colorize("  &7Versão      &f» &a" + v));
        sender.sendMessage(MessageUtil.colorize("  &7Autor       &f» &bAutor Exemplo"));
        sender.sendMessage(MessageUtil.colorize("  &7Produção    &f» &dProdutora Exemplo by Autor Exemplo"));
        sender.sendMessage(MessageUtil.colorize("  &7YouTube     &f» &eyoutube.com/@autorexemplo"));
        sender.sendMessage(MessageUtil.colorize("  &7Plataforma  &f» &6Paper / Purpur 1.21+"));
        sender.sendMessage(MessageUtil.colorize("  &7PAPI        &f» " + (temPapi ? "&a✔ Instalado" : "&c✘ Não instalado")));
        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        sender.sendMessage(MessageUtil.colorize("  &7Módulos ativos:"));
        // Module flags are read from the main config under modulos.ralvavia, modulos.gtravar and
        // modulos.gproibir, each defaulting to true. A missing key therefore shows as [ATIVO].
        // This panel only reports the flags.
        sender.sendMessage(MessageUtil.colorize("   &f» &eGuardião   &7(Anti-Lag / Trava)  " + (plugin.getConfig().getBoolean("modulos.ralvavia", true) ? "&a[ATIVO]" : "&c[INATIVO]")));
        sender.sendMessage(MessageUtil.colorize("   &f» &eGTravar    &7(Bloqueio de Itens)  " + (plugin.getConfig().getBoolean("modulos.gtravar", true) ? "&a[ATIVO]" : "&c[INATIVO]")));
        sender.sendMessage(MessageUtil.colorize("   &f» &eGProibir   &7(Suspensões)         " + (plugin.getConfig().getBoolean("modulos.gproibir", true) ? "&a[ATIVO]" : "&c[INATIVO]")));
        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        sender.sendMessage(MessageUtil.colorize("  &7Use &f/ralvavia comandos &7para ver todos os comandos."));
        sender.sendMessage(MessageUtil.colorize(""));
    }

    /**
     * Prints a static help list grouped by module. The entries are hard-coded text, not generated
     * from registered commands, so a new or renamed command has to be added here by hand to
     * appear.
     */
    private void enviarComandos(CommandSender sender, String prefix) {
        sender.sendMessage(MessageUtil.colorize(""));
        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        sender.sendMessage(MessageUtil.colorize("  &b&lGuardaPrevenção &f» &7Lista de Comandos"));
        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));

        sender.sendMessage(MessageUtil.colorize("  &e&lCOMANDO PRINCIPAL:"));
        sender.sendMessage(MessageUtil.colorize("  &f/ralvavia info        &7» Informações do plugin"));
        sender.sendMessage(MessageUtil.colorize("  &f/ralvavia reload      &7» Recarrega as configurações"));
        sender.sendMessage(MessageUtil.colorize("  &f/ralvavia comandos    &7» Lista todos os comandos"));

        sender.sendMessage(MessageUtil.colorize("  &e&lMÓDULO GUARDIÃO (Anti-Lag):"));
        sender.sendMessage(MessageUtil.colorize("  &f/sistemas travar      &7» Bloqueia construções"));
        sender.sendMessage(MessageUtil.colorize("  &f/sistemas liberar     &7» Libera construções"));
        sender.sendMessage(MessageUtil.colorize("  &f/sistemas limpar      &7» Limpa itens do chão"));
        // /glimpar is gated by ralvavia.limpar in LimparCommand, not by ralvavia.admin like the
        // /sistemas entries above it.
        sender.sendMessage(MessageUtil.colorize("  &f/glimpar [confirmar]  &7» Limpeza manual com confirmação"));
        sender.sendMessage(MessageUtil.colorize("  &f/gstatus              &7» Painel de status do servidor"));

        sender.sendMessage(MessageUtil.colorize("  &e&lMÓDULO GTRAVAR (Bloqueio de Itens):"));
        sender.sendMessage(MessageUtil.colorize("  &f/gtravar              &7» Abre o painel GUI"));
        sender.sendMessage(MessageUtil.colorize("  &f/gtravar add <nick>   &7» Adiciona jogador como imune"));
        sender.sendMessage(MessageUtil.colorize("  &f/gtravar del <nick>   &7» Remove jogador dos imunes"));
        sender.sendMessage(MessageUtil.colorize("  &f/gtravar lista        &7» Lista jogadores imunes"));
        sender.sendMessage(MessageUtil.colorize("  &f/gtravar reload       &7» Recarrega GTravar"));

        sender.sendMessage(MessageUtil.colorize("  &e&lMÓDULO GPROIBIR (Suspensões):"));
        sender.sendMessage(MessageUtil.colorize("  &f/gproibir <nick> <dias> [motivo]  &7» Suspende jogador"));
        sender.sendMessage(MessageUtil.colorize("  &f/gproibir reset <nick>            &7» Perdoa suspensão"));
        sender.sendMessage(MessageUtil.colorize("  &f/gproibir info <nick>             &7» Ver punição de nick"));
        sender.sendMessage(MessageUtil.colorize("  &f/gproibir resetbv global          &7» Reseta boas-vindas"));
        // MinhaPunicaoCommand itself checks no permission, only that the sender is a player.
        sender.sendMessage(MessageUtil.colorize("  &f/gminhapunicao                    &7» Ver sua punição"));

        sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
        sender.sendMessage(MessageUtil.colorize("  &8Produtora Exemplo by Autor Exemplo &f| &7youtube.com/@autorexemplo"));
        sender.sendMessage(MessageUtil.colorize(""));
    }

    /**
     * Suggests only for the first argument and only to senders with ralvavia.admin. The aliases
     * cmds and help work in onCommand but are not suggested. Example: typing "RE" is lowercased to
     * "re" and matches only reload, while an empty argument matches all three.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("ralvavia.admin")) return Collections.emptyList();
        if (args.length == 1) {
            return Arrays.asList("info", "reload", "comandos").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
