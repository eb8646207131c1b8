/*
 * Stores a string result on a Request and wakes one thread waiting on the shared lock.
 */
package unnamed;

public final class ResultWaiter {
   public final Request request;
   public final Object lock;

   public ResultWaiter(Request request, Object lock) {
      this.request = request;
      this.lock = lock;
   }

   public final void setResult(String result) {
      // Set before notify, so the woken waiter sees the result; an error while notifying is
      // logged, not thrown.
      this.request.result = result;
      synchronized (this.lock) {
         try {
            this.lock.notify();
         } catch (Throwable ex) {
            PayLog.error(this.request.tracker, "biz", "BSAResultEx", ex);
         }
      }
   }
}
