// Stand-in for the Bukkit API: runs tasks on the server thread after a number of ticks (50 ms each).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(long due, Runnable task) {
    }

    private final List<Task> tasks = new ArrayList<>();

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(System.currentTimeMillis() + delay * 50, task));
        tasks.sort(Comparator.comparingLong(Task::due));
    }

    public long untilNext() {
        return tasks.isEmpty() ? Long.MAX_VALUE : Math.max(0, tasks.get(0).due - System.currentTimeMillis());
    }

    /** Lets the given milliseconds pass, running each task when it is due. */
    public void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            while (!tasks.isEmpty() && tasks.get(0).due <= System.currentTimeMillis()) tasks.remove(0).task.run();
            long now = System.currentTimeMillis();
            if (now >= end) return;
            Thread.sleep(Math.min(end - now, untilNext()));
        }
    }
}
