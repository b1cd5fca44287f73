/*
 * Turns /gproibir arguments into one of four actions, lets SuspensaoManager record suspensions and
 * pardons, and then applies what the player sees (game mode, title, chat lines and sound) using
 * values from the gproibir config. onCommand reads the prefix, config and manager, checks
 * permission, and then branches on the first argument. Any first word other than reset, info or
 * resetbv is treated as a nick to punish. buscarUUID resolves nicks for reset and info,
 * parseGameMode turns config strings into game modes with a fallback, and onTabComplete suggests
 * subcommands, online names and day counts.
 */
package com.ralvavia.plugin.commands;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.managers.SuspensaoManager;
import com.ralvavia.plugin.utils.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Handles /gproibir: apply a timed suspension to an online player, pardon by nick, show punishment
 * info, or reset the welcome memory. The permission check runs before any subcommand, so no branch
 * is reachable without ralvavia.gproibir.
 */
public class GProibirCommand implements CommandExecutor, TabCompleter {

    /**
     * Source of the config manager, the suspension manager, the main config and the logger;
     * nothing else is stored, so each call reads current values.
     */
    private final RalvaviaPlugin plugin;

    public GProibirCommand(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Prefix, config and manager are fetched on every invocation rather than held in fields.
        String prefix = plugin.getConfigManager().getPrefix();
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();
        SuspensaoManager sm = plugin.getSuspensaoManager();

        if (!sender.hasPermission("ralvavia.gproibir")) {
            sender.sendMessage(MessageUtil.colorize(prefix
                    + plugin.getConfig().getString("mensagens.sem_permissao",
                            "&cVocê não tem permissão.")));
            return true;
        }

        // A bare /gproibir only prints the help lines.
        if (args.length == 0) { enviarAjuda(sender, prefix); return true; }

        // ---- RESET ----
        if (args[0].equalsIgnoreCase("reset")) {
            if (args.length < 2) {
                sender.sendMessage(MessageUtil.colorize(prefix + "&cUso: /gproibir reset <nick>"));
                return true;
            }
            // buscarUUID also finds players who are offline, so a pardon can be recorded for a
            // nick that is not currently connected.
            UUID uuid = buscarUUID(args[1]);
            if (uuid == null) {
                sender.sendMessage(MessageUtil.colorize(prefix + "&cJogador &f" + args[1] + " &cnão encontrado."));
                return true;
            }
            // The pardon is stored before the online check, so an offline target has the
            // suspension cleared but gets no game mode change, title or message here.
            sm.perdoar(uuid);
            sender.sendMessage(MessageUtil.colorize(prefix
                    + "&aJogador &f" + args[1] + " &aperdoado com sucesso."));
            
            Player alvoOnline = Bukkit.getPlayerExact(args[1]);
            if (alvoOnline != null && alvoOnline.isOnline()) {
                GameMode gm = parseGameMode(
                    cfg.getString("suspensao.gamemode_liberado", "SURVIVAL"), GameMode.SURVIVAL);
                alvoOnline.setGameMode(gm);

                String titulo = cfg.getString("suspensao.titulo_perdao", "&a&l✔ PERDOADO");
                String subtitulo = cfg.getString("suspensao.subtitulo_perdao", "&fSua suspensão foi anulada!");
                int duracao = cfg.getInt("suspensao.duracao_titulo_perdao", 4);
                // Title timing is in ticks: a 10 fade-in, a stay of duracao seconds times 20 (the
                // default 4 gives 80 ticks) and a 20 fade-out.
                alvoOnline.sendTitle(MessageUtil.colorize(titulo), MessageUtil.colorize(subtitulo), 10, duracao * 20, 20);

                for (String linha : cfg.getStringList("suspensao.mensagem_perdoado")) {
                    MessageUtil.send(alvoOnline, prefix + linha);
                }

                if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                    MessageUtil.playSound(alvoOnline,
                            plugin.getConfig().getString("sons.perdao", "ENTITY_PLAYER_LEVELUP"));
                }
            }
            return true;
        }

        // ---- INFO ----
        if (args[0].equalsIgnoreCase("info")) {
            if (args.length < 2) {
                sender.sendMessage(MessageUtil.colorize(prefix + "&cUso: /gproibir info <nick>"));
                return true;
            }
            UUID uuid = buscarUUID(args[1]);
            if (uuid == null) {
                sender.sendMessage(MessageUtil.colorize(prefix + "&cJogador não encontrado."));
                return true;
            }
            // The details block is only shown while estaSuspenso is true; otherwise a single line
            // reports no active punishment.
            if (!sm.estaSuspenso(uuid)) {
                sender.sendMessage(MessageUtil.colorize(prefix
                        + "&aO jogador &f" + args[1] + " &anão possui punição ativa."));
            } else {
                long restante = sm.getTempoRestante(uuid);
                String motivo = sm.getMotivo(uuid);
                sender.sendMessage(MessageUtil.colorize(""));
                sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
                sender.sendMessage(MessageUtil.colorize("  &4&l✦ PUNIÇÃO: &f" + args[1]));
                sender.sendMessage(MessageUtil.colorize("  &7Status: &cSUSPENSO"));
                sender.sendMessage(MessageUtil.colorize("  &7Tempo restante: &e"
                        + MessageUtil.formatarTempo(restante)));
                sender.sendMessage(MessageUtil.colorize("  &7Dias originais: &e"
                        + sm.getDiasOriginais(uuid)));
                sender.sendMessage(MessageUtil.colorize("  &7Motivo: &f" + motivo));
                sender.sendMessage(MessageUtil.colorize("&8&m\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"));
                sender.sendMessage(MessageUtil.colorize(""));
            }
            return true;
        }

        // ---- RESETBV ----
        if (args[0].equalsIgnoreCase("resetbv")) {
            // Both "resetbv" alone and "resetbv global" reset everyone; any other second word,
            // such as "resetbv foo", only prints the hint and resets nothing.
            if (args.length >= 2 && !args[1].equalsIgnoreCase("global")) {
                sender.sendMessage(MessageUtil.colorize(prefix
                        + "&7Use: &f/gproibir resetbv global &7para resetar todos."));
                return true;
            }
            plugin.resetarBoasVindas();
            sender.sendMessage(MessageUtil.colorize(prefix
                    + "&aMemória de Boas-Vindas resetada para todos!"));
            return true;
        }

        // ---- APLICAR PUNIÇÃO: /gproibir <nick> <dias> [motivo] ----
        if (args.length < 2) {
            // Reached when the first word is not a subcommand, for example a nick given without a
            // day count.
            sender.sendMessage(MessageUtil.colorize(prefix + "&cUso: /gproibir <nick> <dias> [motivo]"));
            return true;
        }

        // The target must be online and match exactly; unlike reset and info, there is no offline
        // lookup here.
        Player alvo = Bukkit.getPlayerExact(args[0]);
        if (alvo == null) {
            sender.sendMessage(MessageUtil.colorize(prefix
                    + "&cO jogador &f" + args[0] + " &cprecisa estar online para receber a punição."));
            return true;
        }

        int dias;
        try {
            // A zero or negative value is rethrown as NumberFormatException so it shares the error
            // message with non-numeric input such as "abc" and with values too large for an int.
            dias = Integer.parseInt(args[1]);
            if (dias <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            sender.sendMessage(MessageUtil.colorize(prefix
                    + "&cO tempo deve ser um número positivo (Ex: /gproibir Notch 5)."));
            return true;
        }

        // The configured default reason applies unless more than two arguments were given.
        String motivo = cfg.getString("suspensao.motivo_padrao", "Quebra de regras / Poluição do Servidor.");
        if (args.length > 2) {
            // Arguments from index 2 onward are rejoined with single spaces, so "/gproibir Notch 5
            // spam no chat" gives the reason "spam no chat".
            StringBuilder sb = new StringBuilder();
            for (int i = 2; i < args.length; i++) {
                if (i > 2) sb.append(" ");
                sb.append(args[i]);
            }
            motivo = sb.toString();
        }

        // The suspension is recorded first, and only then are the game mode, title, messages and
        // sound applied to the target.
        sm.suspender(alvo, dias, motivo);

        // GameMode do config
        GameMode gm = parseGameMode(
            cfg.getString("suspensao.gamemode_punicao", "ADVENTURE"), GameMode.ADVENTURE);
        alvo.setGameMode(gm);

        // Título do config (com substituição de %dias%)
        String titulo = cfg.getString("suspensao.titulo_punicao", "&4&l⛔ SUSPENSO")
            .replace("%dias%", String.valueOf(dias));
        String subtitulo = cfg.getString("suspensao.subtitulo_punicao", "&cVocê quebrou as regras! (%dias% dias)")
            .replace("%dias%", String.valueOf(dias));
        int duracao = cfg.getInt("suspensao.duracao_titulo", 5);
        // Same tick timing as the pardon title; the default of 5 seconds gives a stay of 100
        // ticks.
        alvo.sendTitle(MessageUtil.colorize(titulo), MessageUtil.colorize(subtitulo), 10, duracao * 20, 20);

        // Mensagens do config (com substituição de %dias% e %motivo%)
        // Both %dias% and %motivo% are replaced in every configured line; a missing or empty list
        // sends the target no chat lines.
        for (String linha : cfg.getStringList("suspensao.mensagem_punicao")) {
            MessageUtil.send(alvo, prefix + linha
                .replace("%dias%", String.valueOf(dias))
                .replace("%motivo%", motivo));
        }

        if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
            MessageUtil.playSound(alvo,
                    plugin.getConfig().getString("sons.punicao", "ENTITY_WITHER_SPAWN"));
        }

        sender.sendMessage(MessageUtil.colorize(prefix
                + "&aVocê suspendeu &f" + alvo.getName()
                + " &apor &f" + dias + " dias&a. Motivo: &f" + motivo));
        return true;
    }

    private void enviarAjuda(CommandSender sender, String prefix) {
        sender.sendMessage(MessageUtil.colorize(prefix + "&eComandos do GProibir:"));
        sender.sendMessage(MessageUtil.colorize("  &f/gproibir &7<nick> <dias> [motivo]"));
        sender.sendMessage(MessageUtil.colorize("  &f/gproibir &7reset <nick>"));
        sender.sendMessage(MessageUtil.colorize("  &f/gproibir &7info <nick>"));
        sender.sendMessage(MessageUtil.colorize("  &f/gproibir &7resetbv [global]"));
    }

    /**
     * Checks for an exact online match first, then scans every known offline player and compares
     * names case-insensitively. Entries with no name are skipped, the first match wins, and null
     * means the nick was never seen.
     */
    private UUID buscarUUID(String nome) {
        Player online = Bukkit.getPlayerExact(nome);
        if (online != null) return online.getUniqueId();
        for (OfflinePlayer op : Bukkit.getOfflinePlayers()) {
            if (op.getName() != null && op.getName().equalsIgnoreCase(nome)) {
                return op.getUniqueId();
            }
        }
        return null;
    }

    /**
     * Uppercasing lets the config say "adventure" or "Adventure". A null or unknown name logs a
     * warning (null returns silently) and returns the fallback, so a bad config value never stops
     * the command.
     */
    private GameMode parseGameMode(String valor, GameMode fallback) {
        if (valor == null) return fallback;
        try {
            return GameMode.valueOf(valor.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("[GuardaPrevenção] GameMode inválido em config: '"
                    + valor + "', usando " + fallback.name());
            return fallback;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("ralvavia.gproibir")) return Collections.emptyList();
        if (args.length == 1) {
            List<String> opcoes = Arrays.asList("reset", "info", "resetbv");
            List<String> jogadores = Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
            // For the first argument, matching subcommands come first and then online names. Both
            // are filtered by the typed prefix, ignoring case.
            List<String> result = new ArrayList<>(opcoes.stream()
                    .filter(o -> o.startsWith(args[0].toLowerCase())).collect(Collectors.toList()));
            result.addAll(jogadores.stream()
                    .filter(n -> n.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList()));
            return result;
        }
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("reset") || args[0].equalsIgnoreCase("info")) {
                return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                        .filter(n -> n.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
            // After resetbv, "global" is suggested whatever was typed. After a nick, the common
            // day counts are filtered by the literal prefix, so typing "1" offers "1" and "14".
            if (args[0].equalsIgnoreCase("resetbv")) return Collections.singletonList("global");
            // Sugere dias comuns
            return Arrays.asList("1", "3", "7", "14", "30").stream()
                    .filter(s -> s.startsWith(args[1]))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
