/*
 * Base for runnable tasks that carry a mutable time and a TaskContext.
 */
package unnamed;

/*
 * 调度任务的基类
 */
public abstract class ScheduledTask implements Runnable {

  public long time;
  public TaskContext context;

  public ScheduledTask(long time, TaskContext context) {
    this.time = time;
    this.context = context;
  }
}
