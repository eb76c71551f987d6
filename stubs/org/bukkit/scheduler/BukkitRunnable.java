// Stand-in for the Bukkit API (not served here).
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitScheduler scheduler;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        scheduler = plugin.getServer().getScheduler();
        scheduler.schedule(plugin, this, delay, period);
    }

    /**
     * Before scheduling, this throws NullPointerException, while Bukkit throws
     * IllegalStateException.
     */
    public void cancel() { scheduler.cancel(this); }
}
