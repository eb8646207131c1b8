/*
 * Shared thread pool, created lazily under double-checked locking on the first execute and reused
 * by every later call.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {
   public static volatile ThreadPoolExecutor executor;

   public static void execute(Runnable task) {
      if (executor == null) {
         synchronized (TaskExecutor.class) {
            if (executor == null) {
               // With an unbounded deque the pool never grows past 4 threads, because extra
               // threads are only added when the queue rejects a task. Idle threads, core ones
               // included, end after 2 seconds.
               executor = new ThreadPoolExecutor(4, 32, 2L, TimeUnit.SECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(1));
               executor.allowCoreThreadTimeOut(true);
            }
         }
      }

      executor.execute(task);
   }

   static {
      try {
         if (executor != null) {
            executor.allowCoreThreadTimeOut(true);
         }
      } catch (Throwable ex) {
         CrashReporter.report(ex);
      }

   }
}
