/*
 * Removes arrows and tridents a few seconds after they hit something. Each qualifying hit
 * schedules its own one-shot task, and all settings are read from the ralvavia config on every
 * hit, so changes apply from the next hit.
 */
package com.ralvavia.plugin.listeners;

import com.ralvavia.plugin.RalvaviaPlugin;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

/**
 * Listener que remove projéteis (flechas/tridents) após tempo configurável.
 *
 * Usa runTaskLater (agendamento pontual) em vez de tarefa repetitiva.
 */
public class ProjetilListener implements Listener {

    private final RalvaviaPlugin plugin;

    public ProjetilListener(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR with ignoreCancelled runs after all other handlers and only for hits that stayed
     * uncancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onProjetilHit(ProjectileHitEvent event) {
        FileConfiguration cfg = plugin.getConfigManager().getRalvaviaConfig();
        if (!cfg.getBoolean("anti_lag_projeteis.habilitado", true)) return;

        Projectile proj = event.getEntity();
        // Seconds; multiplied by 20 below, so the default 2 waits 40 ticks.
        int tempoRemocao = cfg.getInt("anti_lag_projeteis.tempo_remocao", 2);

        // Verificar se deve remover flecha, trident ou ambos
        String nomeTipo = proj.getType().name();
        boolean remFlechas  = cfg.getBoolean("anti_lag_projeteis.remover_flechas", true);
        boolean remTridents = cfg.getBoolean("anti_lag_projeteis.remover_tridents", true);

        // Matching is by substring of the entity type name, so any type whose name contains ARROW
        // counts as an arrow.
        boolean deveRemover = (remFlechas && nomeTipo.contains("ARROW")) ||
                              (remTridents && nomeTipo.contains("TRIDENT"));
        if (!deveRemover) return;

        // Agenda remoção após X segundos
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Skips projectiles already gone, for example picked up, before the delay ended.
            if (!proj.isDead()) {
                proj.remove();
            }
        }, tempoRemocao * 20L);
    }
}
