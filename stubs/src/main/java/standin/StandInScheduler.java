package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in server: the scheduler. Sync tasks run on the main thread in {@link #tick()}: a task
 * scheduled with delay d runs at the tick max(d, 1) ticks after the current one, then every
 * period ticks for a timer. Async tasks run at once on a thread pool.
 */
class StandInScheduler implements BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-async");
        t.setDaemon(true);
        return t;
    });
    private int nextId = 1;
    private long currentTick;
    private int asyncRunning;

    private final class Task implements BukkitTask, Runnable {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(delay, 1);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                plugin.getLogger().log(Level.WARNING, "Task #" + id + " for " + plugin.getDescription().getFullName()
                        + " generated an exception", t);
            }
        }
    }

    private synchronized Task add(Plugin plugin, Runnable runnable, long delay, long period) {
        // Only a null plugin is refused; Bukkit also refuses a task from a disabled plugin with an
        // IllegalPluginAccessException.
        if (plugin == null)
            throw new IllegalArgumentException("Plugin cannot be null");
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    private void submit(Task task) {
        synchronized (this) {
            asyncRunning++;
        }
        pool.execute(() -> {
            try {
                task.run();
            } finally {
                synchronized (StandInScheduler.this) {
                    asyncRunning--;
                    StandInScheduler.this.notifyAll();
                }
            }
        });
    }

    /** Runs one tick: every task due by now, in the order they are due. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task t : tasks)
                if (t.nextRun <= currentTick)
                    due.add(t);
        }
        due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled)
                continue;
            t.run();
            synchronized (this) {
                if (t.period > 0 && !t.cancelled)
                    t.nextRun = currentTick + t.period;
                else
                    tasks.remove(t);
            }
        }
    }

    /** Waits until no async task is running (at most timeoutMillis). */
    synchronized void awaitAsync(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (asyncRunning > 0) {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return;
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Cancels every task and waits a little for running async ones. */
    void shutdown() {
        synchronized (this) {
            for (Task t : tasks)
                t.cancelled = true;
            tasks.clear();
        }
        pool.shutdown();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period below 1 becomes 1, so 0 or a negative period repeats every tick; Bukkit turns 0
        // into 1 but runs a negative period only once.
        return add(plugin, task, delay, Math.max(period, 1));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task t;
        synchronized (this) {
            if (plugin == null)
                throw new IllegalArgumentException("Plugin cannot be null");
            t = new Task(plugin, task, 0, -1);
        }
        submit(t);
        return t;
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (Task t : new ArrayList<>(tasks))
            if (t.id == taskId) {
                t.cancelled = true;
                tasks.remove(t);
            }
    }
}
