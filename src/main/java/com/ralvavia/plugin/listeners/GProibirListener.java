package com.ralvavia.plugin.listeners;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.managers.SuspensaoManager;
import com.ralvavia.plugin.utils.MessageUtil;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Listener principal do GuardaPrevenção.
 *
 * Realiza DUAS funções críticas:
 *
 * 1. LOGIN: Ao entrar, verifica se o jogador está suspenso.
 *    - Se ainda suspenso → força o gamemode de punição e exibe tempo restante.
 *    - Se não está suspenso e está no gamemode de punição → troca de volta ao gamemode definido no config.
 *
 * 2. ALTERAÇÃO DE GAMEMODE: Bloqueia qualquer tentativa de alterar o gamemode
 *    enquanto o jogador estiver suspenso (proteção contra /gamemode survival).
 */
public class GProibirListener implements Listener {

    private final RalvaviaPlugin plugin;

    public GProibirListener(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    // ─── Login ───────────────────────────────────────────────────────────────

    /**
     * Dispara ao entrar no servidor, com prioridade HIGH.
     *
     * Usa scheduler com delay de 20 ticks para exibir a mensagem depois que o
     * jogador estabilizou no mundo.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        SuspensaoManager sm = plugin.getSuspensaoManager();

        // Aguarda 20 ticks para o jogador estar completamente carregado
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The task runs 20 ticks later, so a player who already left is skipped.
            if (!player.isOnline()) return;
            FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();

            // Suspension is checked inside the task, so a suspension that ends during the delay is
            // treated as expired.
            if (sm.estaSuspenso(player.getUniqueId())) {
                // ── JOGADOR SUSPENSO ────────────────────────────────────────
                GameMode gmPunicao = gamemodePunicao(cfg);

                // Força o gamemode de punição
                if (player.getGameMode() != gmPunicao) {
                    // This change passes through onGameModeChange, which allows the punishment mode.
                    player.setGameMode(gmPunicao);
                }

                // Exibe mensagem de tempo restante
                long restante = sm.getTempoRestante(player.getUniqueId());
                String tempoFormatado = MessageUtil.formatarTempo(restante);

                String msg = cfg.getString("suspensao.mensagem_login_suspenso",
                        "&cVocê ainda está &l&4SUSPENSO&c por &e%tempo_restante%&c.");
                msg = msg.replace("%tempo_restante%", tempoFormatado);

                MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);

                if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                    MessageUtil.playSound(player, plugin.getConfig().getString("sons.erro", "ENTITY_VILLAGER_NO"));
                }

            } else {
                // ── SUSPENSÃO EXPIROU ────────────────────────────────────────
                // Só troca o gamemode se ele estava no gamemode de punição
                if (player.getGameMode() == gamemodePunicao(cfg)) {
                    GameMode gmLiberado = parseGameMode(cfg.getString("suspensao.gamemode_liberado", "SURVIVAL"), GameMode.SURVIVAL);
                    // The player is no longer suspended here, so the gamemode listener does not
                    // block this change.
                    player.setGameMode(gmLiberado);

                    String msgExp = cfg.getString("suspensao.mensagem_expiracao",
                            "&aSua suspensão expirou. Seja bem-vindo de volta à sobrevivência!");
                    MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msgExp);

                    if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                        MessageUtil.playSound(player, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));
                    }
                }
            }
        }, 20L);
    }

    // ─── Bloqueio de Alteração de Gamemode ───────────────────────────────────

    /**
     * Bloqueia qualquer tentativa de alterar o gamemode enquanto o jogador estiver suspenso.
     * Isso previne que usem /gamemode survival para sair da prisão.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        Player player = event.getPlayer();
        SuspensaoManager sm = plugin.getSuspensaoManager();

        // Players who are not suspended are never restricted.
        if (!sm.estaSuspenso(player.getUniqueId())) return;

        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();
        // Permite a troca para o gamemode de punição
        if (event.getNewGameMode() == gamemodePunicao(cfg)) return;

        // Verifica permissão de bypass (apenas ralvavia.admin pode bypassar)
        if (player.hasPermission("ralvavia.admin")) return;

        // Cancela a alteração
        event.setCancelled(true);

        String msg = cfg.getString("suspensao.mensagem_tentativa_bypass",
                "&c⛔ Você está suspenso e não pode alterar seu gamemode.");
        MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);
    }

    private GameMode gamemodePunicao(FileConfiguration cfg) {
        return parseGameMode(cfg.getString("suspensao.gamemode_punicao", "ADVENTURE"), GameMode.ADVENTURE);
    }

    private GameMode parseGameMode(String valor, GameMode fallback) {
        if (valor == null) return fallback;
        try {
            // Values are upper-cased so config entries are case-insensitive; null or unknown names
            // fall back to the given default.
            return GameMode.valueOf(valor.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("[GuardaPrevenção] GameMode inválido em config: '" + valor + "', usando " + fallback.name());
            return fallback;
        }
    }
}
