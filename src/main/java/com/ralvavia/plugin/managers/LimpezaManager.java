/*
 * Counts dropped item entities across every loaded world on a repeating timer and, when the count
 * passes a configured trigger, broadcasts a warning and, after a delay, removes ground items plus
 * selected projectiles and XP orbs. iniciarTarefas schedules verificarLimpeza, and recarregar
 * cancels the running timer before scheduling again. Both the timed path and executarLimpezaManual
 * go through executarLimpezaCompleta, which reports how many entities it removed by incrementing a
 * shared AtomicInteger. Configuration is fetched anew on every run rather than cached in fields.
 */
package com.ralvavia.plugin.managers;

import com.ralvavia.plugin.RalvaviaPlugin;
import com.ralvavia.plugin.utils.MessageUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.scheduler.BukkitTask;

public class LimpezaManager {

    private final RalvaviaPlugin plugin;
    /**
     * Handle of the repeating timer; it stays null when cleanup is disabled, and recarregar uses
     * it to cancel the old schedule.
     */
    private BukkitTask tarefaLimpeza;

    public LimpezaManager(RalvaviaPlugin plugin) {
        this.plugin = plugin;
    }

    // ─── Ciclo de vida ────────────────────────────────────────────────

    public void iniciarTarefas() {
        FileConfiguration cfg = plugin.getConfigManager().getRalvaviaConfig();
        // When disabled, nothing is scheduled and tarefaLimpeza keeps its previous value, which is
        // null after recarregar.
        if (!cfg.getBoolean("limpeza.habilitada", true)) return;

        // The config value is in seconds and is converted to ticks at 20 per second, so the
        // default of 300 s gives 6000 ticks, used as both the first delay and the period.
        long intervalo = cfg.getLong("limpeza.intervalo_verificacao", 300L) * 20L;
        tarefaLimpeza = Bukkit.getScheduler().runTaskTimer(
            plugin, this::verificarLimpeza, intervalo, intervalo
        );
    }

    public void recarregar() {
        // Cancelling before iniciarTarefas keeps a second timer from running alongside the first,
        // which would double the checks and warnings.
        if (tarefaLimpeza != null && !tarefaLimpeza.isCancelled()) {
            tarefaLimpeza.cancel();
            tarefaLimpeza = null;
        }
        iniciarTarefas();
    }

    // ─── Lógica de Limpeza Automática ─────────────────────────────────

    private void verificarLimpeza() {
        FileConfiguration cfg = plugin.getConfigManager().getRalvaviaConfig();

        int gatilho    = cfg.getInt("limpeza.gatilho_itens",    300);
        int tempoAviso = cfg.getInt("limpeza.tempo_aviso",       15);

        // Only Item entities count toward the trigger, although arrows, snowballs, eggs and orbs
        // can also be removed later.
        long itemCount = contarItensChao();

        // The comparison is strict, so with the default of 300, exactly 300 items skips cleanup.
        if (itemCount > gatilho) {
            String msgAviso = MessageUtil.replace(
                cfg.getString("limpeza.mensagem_aviso",
                    "&e⚠ Excesso de lixo detectado (&f%quantidade%&e itens). Limpando em &f%tempo%s&e!"),
                "%quantidade%", String.valueOf(itemCount),
                "%tempo%",      String.valueOf(tempoAviso)
            );

            MessageUtil.broadcast(plugin.getConfigManager().getPrefix() + msgAviso);

            // Contador atômico para poder ser incrementado dentro das lambdas
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // This runs tempoAviso * 20 ticks later (default 15 s gives 300 ticks) and rescans
                // the worlds then, so the removed count can differ from the count in the warning.
                AtomicInteger removidos = new AtomicInteger(0);

                // Passing true makes XP orbs follow limpeza.limpar_xp_orbs on the automatic path.
                executarLimpezaCompleta(cfg, removidos, true);

                String msgConcluida = MessageUtil.replace(
                    cfg.getString("limpeza.mensagem_concluida",
                        "&a✔ O chão foi limpo com sucesso! &7(&f%removidos% &7itens removidos)"),
                    "%removidos%", String.valueOf(removidos.get())
                );
                MessageUtil.broadcast(plugin.getConfigManager().getPrefix() + msgConcluida);

            }, tempoAviso * 20L);

        } else {
            String msgDesnec = MessageUtil.replace(
                cfg.getString("limpeza.mensagem_desnecessaria",
                    "&7Limpeza dispensada. Apenas &f%quantidade% &7itens no chão."),
                "%quantidade%", String.valueOf(itemCount)
            );
            // Below the trigger, nothing is broadcast; the message only goes to the console log.
            plugin.getLogger().info(MessageUtil.colorize(msgDesnec));
        }
    }

    // ─── Limpeza Manual (retorna total removido) ──────────────────────

    public int executarLimpezaManual(boolean limparXP) {
        FileConfiguration cfg = plugin.getConfigManager().getRalvaviaConfig();
        AtomicInteger removidos = new AtomicInteger(0);
        // With limparXP true, orbs follow limpar_xp_orbs; with false, they follow
        // limpar_xp_manual, which defaults to false and so keeps orbs.
        executarLimpezaCompleta(cfg, removidos, limparXP);
        return removidos.get();
    }

    // ─── Execução Real da Remoção ─────────────────────────────────────

    private void executarLimpezaCompleta(FileConfiguration cfg, AtomicInteger removidos, boolean incluirXP) {
        // Each flag is read once per run and applies to every world in that pass.
        boolean removerFlechas      = cfg.getBoolean("limpeza.limpar_flechas",       true);
        boolean removerSnowballs    = cfg.getBoolean("limpeza.limpar_snowballs",     true);
        boolean removerEggs         = cfg.getBoolean("limpeza.limpar_eggs",          true);
        boolean removerXpOrbs       = cfg.getBoolean("limpeza.limpar_xp_orbs",       true);
        boolean removerXpManual     = cfg.getBoolean("limpeza.limpar_xp_manual",     false);

        // Every entity that is actually removed adds exactly one to removidos; entities that are
        // skipped are not counted.
        Bukkit.getWorlds().forEach(world -> {
            for (Entity e : world.getEntities()) {
                // Itens dropados no chão
                if (e instanceof Item) {
                    // Dropped items are always removed, with no config flag controlling them.
                    e.remove();
                    removidos.incrementAndGet();
                }
                // Flechas
                else if (removerFlechas && e instanceof Arrow) {
                    e.remove();
                    removidos.incrementAndGet();
                }
                // Bolas de neve (lixo de projétil)
                else if (removerSnowballs && e instanceof Snowball) {
                    e.remove();
                    removidos.incrementAndGet();
                }
                // Ovos (lixo de projétil)
                else if (removerEggs && e instanceof Egg) {
                    e.remove();
                    removidos.incrementAndGet();
                }
                // Orbes de XP
                else if (e instanceof ExperienceOrb) {
                    // Com incluirXP: respeita removerXpOrbs; sem incluirXP: respeita removerXpManual
                    if ((incluirXP && removerXpOrbs) || (!incluirXP && removerXpManual)) {
                        // Example: a manual run with limparXP false and the defaults checks only
                        // removerXpManual (false), so orbs stay and are not counted.
                        e.remove();
                        removidos.incrementAndGet();
                    }
                }
                // Garrafas de poção de XP lançadas
                else if (removerSnowballs && e instanceof ThrownExpBottle) {
                    e.remove();
                    removidos.incrementAndGet();
                }
            }
        });
    }

    // ─── Contagem de Itens ────────────────────────────────────────────

    public long contarItensChao() {
        // Returns 0 when no worlds or items exist; only Item entities are counted, which matches
        // the trigger check.
        return Bukkit.getWorlds().stream()
            .flatMap(w -> w.getEntities().stream())
            .filter(e -> e instanceof Item)
            .count();
    }
}
