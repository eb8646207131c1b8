package unnamed;

public final class ResultWaiter {
   public final Request holder;
   public final Object lock;

   public ResultWaiter(Request holder, Object lock) {
      this.holder = holder;
      this.lock = lock;
   }

   public final void setResult(String result) {
      // Stored before notify, so the woken waiter sees the result. notify needs the lock held,
      // hence synchronized.
      this.holder.result = result;
      synchronized (this.lock) {
         try {
            this.lock.notify();
         } catch (Throwable ex) {
            PayLog.error(this.holder.tracker, "biz", "BSAResultEx", ex);
         }
      }
   }
}
