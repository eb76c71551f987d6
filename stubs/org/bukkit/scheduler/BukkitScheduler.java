// Stand-in for the Bukkit API (not served here): tick() runs the due tasks on the calling thread,
// the main thread; tasks may be added from any thread. A disabled plugin's tasks are refused.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BukkitScheduler {
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private volatile long currentTick;

    private static final class Task {
        final JavaPlugin owner;
        final Runnable runnable;
        final long period;
        long next;

        Task(JavaPlugin owner, Runnable runnable, long next, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    /** Runs the task on the main thread at the next tick; a null plugin is the server itself. */
    public void runTask(JavaPlugin plugin, Runnable task) { schedule(plugin, task, 0, 0); }

    /** Runs the task on the main thread at the next tick; the future is cancelled with the plugin's tasks. */
    public <T> Future<T> callSyncMethod(JavaPlugin plugin, Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        schedule(plugin, future, 0, 0);
        return future;
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        check(plugin);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    void schedule(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        check(plugin);
        tasks.add(new Task(plugin, runnable, currentTick + delay, period));
    }

    private static void check(JavaPlugin plugin) {
        if (plugin != null && !plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
    }

    void cancel(Runnable runnable) { tasks.removeIf(task -> task.runnable == runnable); }

    public void cancelTasks(JavaPlugin plugin) {
        for (Task task : tasks) {
            if (task.owner != plugin) continue;
            tasks.remove(task);
            if (task.runnable instanceof Future<?> future) future.cancel(false);
        }
    }

    /** One server tick: runs every task that is due; a task with no period runs once. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.next > currentTick || !tasks.contains(task)) continue;
            if (task.period > 0) task.next += task.period;
            else tasks.remove(task);
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
