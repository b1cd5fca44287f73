// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.scheduler;

/**
 * An interface in Bukkit; a class here.
 */
public class BukkitTask {

    final Runnable tarefa;
    final long periodo;
    long proximoTick;
    private boolean cancelled;

    BukkitTask(Runnable tarefa, long proximoTick, long periodo) {
        this.tarefa = tarefa;
        this.proximoTick = proximoTick;
        this.periodo = periodo;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
