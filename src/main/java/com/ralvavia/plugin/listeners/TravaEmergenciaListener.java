/*
 * Emergency build lock: while the shared static flag is on, block placement by any player without
 * ralvavia.admin is cancelled, and the player gets a message and, if sounds are enabled, an error
 * sound. The flag is switched through setTravado and is common to all listener instances.
 */
package com.ralvavia.plugin.listeners;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.utils.MessageUtil;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Trava de Emergência: bloqueia colocação de blocos por jogadores sem admin.
 */
public class TravaEmergenciaListener implements Listener {

    private final RalvaviaPlugin plugin;

    // Estado da trava (volatile para thread-safety)
    private static volatile boolean travado = false;

    public TravaEmergenciaListener(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // Returns at once while unlocked, so the lock costs one volatile read per placement.
        if (!travado) return;

        Player player = event.getPlayer();
        // Jogadores com ralvavia.admin passam normalmente
        if (player.hasPermission("ralvavia.admin")) return;

        event.setCancelled(true);

        // The message comes from the ralvavia config, while the sound settings below are read from
        // the plugin's main config.
        FileConfiguration cfg = plugin.getConfigManager().getRalvaviaConfig();
        String msg = cfg.getString("trava_emergencia.mensagem_bloqueio",
            "&c⛔ O servidor está em manutenção. Construções bloqueadas pelo Staff.");

        MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);

        if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
            MessageUtil.playSound(player, plugin.getConfig().getString("sons.erro", "ENTITY_VILLAGER_NO"));
        }
    }

    // ── Controle de estado ────────────────────────────

    public static boolean isTravado() {
        return travado;
    }

    /**
     * Static, so the state belongs to the class rather than to any listener instance and starts
     * false on each class load.
     */
    public static void setTravado(boolean estado) {
        travado = estado;
    }
}
