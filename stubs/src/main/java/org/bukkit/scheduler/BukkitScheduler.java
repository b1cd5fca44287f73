// Stand-in for the Paper server API: only what this plugin calls, written from those calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Time moves only when the server calls tick(). */
public class BukkitScheduler {

    private final List<BukkitTask> tarefas = new ArrayList<>();
    private long tickAtual;

    /**
     * The plugin argument is ignored; Bukkit throws when a disabled plugin schedules a task.
     */
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return agendar(task, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return agendar(task, delay, Math.max(1, period));
    }

    private BukkitTask agendar(Runnable task, long delay, long periodo) {
        BukkitTask t = new BukkitTask(task, tickAtual + Math.max(1, delay), periodo);
        tarefas.add(t);
        return t;
    }

    /** Runs one tick: every task that is due, in the order it was scheduled. */
    public void tick() {
        tickAtual++;
        for (BukkitTask t : new ArrayList<>(tarefas)) {
            if (t.isCancelled() || t.proximoTick > tickAtual) continue;
            try {
                t.tarefa.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (t.periodo > 0) t.proximoTick = tickAtual + t.periodo;
            else t.cancel();
        }
        tarefas.removeIf(BukkitTask::isCancelled);
    }

    /** The server loads one plugin, so every task is its own. */
    public void cancelTasks(Plugin plugin) {
        tarefas.forEach(BukkitTask::cancel);
        tarefas.clear();
    }
}
