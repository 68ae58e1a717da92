package org.bukkit.scheduler;

/**
 * Stand-in for the Bukkit 1.12 server API: a scheduled task.
 */
public interface BukkitTask {

    int getTaskId();

    boolean isCancelled();

    void cancel();
}
