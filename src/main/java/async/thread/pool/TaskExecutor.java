/*
 * Runs tasks on one cached pool of daemon threads, each named after the task name that is current
 * when that thread is made.
 */
package async.thread.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background pool. setTaskName names the threads of the tasks executed after it.
 */
public class TaskExecutor {

    private volatile String taskName = "task";
    private final AtomicInteger count = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The name is read only when a thread is created, and idle threads are reused, so a
            // task may run on a thread named after an earlier task name. The counter keeps rising
            // across names.
            Thread t = new Thread(r, taskName + "-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive.
            t.setDaemon(true);
            return t;
        }
    });

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
