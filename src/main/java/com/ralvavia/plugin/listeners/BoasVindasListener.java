package com.ralvavia.plugin.listeners;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.utils.MessageUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Exibe a mensagem de boas-vindas ao jogador quando ele entrar no mundo alvo
 * configurado na config do GProibir. Por padrão, apenas uma vez por sessão do servidor.
 */
public class BoasVindasListener implements Listener {

    private final RalvaviaPlugin plugin;
    // Jogadores que já viram a mensagem nesta sessão do servidor
    private final Set<UUID> jaViram = new HashSet<>();

    public BoasVindasListener(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();

        // Verifica se a feature está habilitada
        if (!cfg.getBoolean("boas_vindas.habilitado", true)) return;

        // An empty target world turns the feature off, since no world name matches it.
        String mundoAlvo = cfg.getString("mundo_alvo", "");
        if (mundoAlvo.isEmpty()) return;

        // Aguarda o delay inicial configurado antes de verificar o mundo do jogador
        long delayInicial = cfg.getLong("boas_vindas.delay_inicial", 60L);

        // The world is checked only after the delay in ticks (default 60), so a player who leaves
        // before it runs gets nothing, and the player's world at that moment is what counts.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (!player.isOnline()) return;
            // World names are compared ignoring case.
            if (player.getWorld().getName().equalsIgnoreCase(mundoAlvo)) {
                mostrarBoasVindas(player, cfg);
            }
        }, delayInicial);
    }

    /**
     * Dispara também quando o jogador troca de mundo.
     */
    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();

        if (!cfg.getBoolean("boas_vindas.habilitado", true)) return;

        String mundoAlvo = cfg.getString("mundo_alvo", "");
        if (mundoAlvo.isEmpty()) return;

        if (player.getWorld().getName().equalsIgnoreCase(mundoAlvo)) {
            mostrarBoasVindas(player, cfg);
        }
    }

    private void mostrarBoasVindas(Player player, FileConfiguration cfg) {
        boolean apenasUmaVez = cfg.getBoolean("boas_vindas.apenas_primeira_vez", true);

        // The UUID is recorded even when repeats are allowed, so switching the option on later
        // still respects earlier views.
        if (apenasUmaVez && jaViram.contains(player.getUniqueId())) return;
        jaViram.add(player.getUniqueId());

        // Obtém a lista de mensagens do config
        List<?> mensagens = cfg.getList("boas_vindas.mensagens");
        if (mensagens == null || mensagens.isEmpty()) return;

        // A one-element array lets the running total change across iterations while each lambda
        // captures its own final copy.
        long[] delayAcumulado = {0L}; // array para usar em lambda

        for (Object obj : mensagens) {
            // Entries that are not maps are skipped and add no delay.
            if (!(obj instanceof Map<?, ?> msgMap)) continue;

            // Calcula o delay de forma segura
            Object d = msgMap.get("delay");
            // Delays are written in seconds and converted to ticks; entries of 2 and 3 seconds
            // fire at 40 and 100 ticks, because each delay is added to the previous ones.
            long delayEsta = d instanceof Number ? ((Number) d).longValue() * 20L : 0L;
            delayAcumulado[0] += delayEsta;
            long finalDelay = delayAcumulado[0];

            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (!player.isOnline()) return;

                // Envia as linhas de texto da mensagem
                Object textoObj = msgMap.get("texto");
                if (textoObj instanceof List) {
                    for (Object linha : (List<?>) textoObj) {
                        MessageUtil.send(player, String.valueOf(linha));
                    }
                }

                // Toca o som desta mensagem, se configurado
                Object somObj = msgMap.get("som");
                // Sounds obey the global toggle in the main config, not the GProibir config.
                if (somObj != null && plugin.getConfig().getBoolean("sons.habilitados", true)) {
                    String somNome = String.valueOf(somObj);
                    Object pitchObj = msgMap.get("pitch");
                    float pitch = pitchObj instanceof Number ? ((Number) pitchObj).floatValue() : 1.0f;
                    MessageUtil.playSound(player, somNome, 1.0f, pitch);
                }
            }, finalDelay);
        }
    }

    /**
     * Reseta o controle de quem já viu a mensagem.
     */
    public void resetarBoasVindas() {
        // Lets every player see the message again in this server session; the overload resets one
        // player.
        jaViram.clear();
    }

    public void resetarBoasVindas(UUID uuid) {
        jaViram.remove(uuid);
    }
}
