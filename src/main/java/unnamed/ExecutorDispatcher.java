/*
 * Adapts a plain Executor into a CloseableDispatcher. dispatchTask forwards to execute and falls
 * back to DefaultDispatcher on rejection, and close shuts the executor down when it is an
 * ExecutorService. Two instances are equal exactly when they wrap the same executor object, and
 * hashCode matches this by using that object's identity hash.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

// Dispatcher that runs tasks on the given Executor.
public final class ExecutorDispatcher extends CloseableDispatcher implements DelayProvider {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        // Any failure here, including an exception from invoke, is swallowed, so this step never
        // makes construction fail.
        try {
            ScheduledThreadPoolExecutor scheduledExecutor = null;
            if (executor instanceof ScheduledThreadPoolExecutor) {
                scheduledExecutor = (ScheduledThreadPoolExecutor) executor;
            }
            // Turn the policy on for scheduled executors, where the setter is available.
            if (scheduledExecutor != null) {
                // The setter comes from ExecutorMethods and may be null, in which case the
                // executor is left unchanged.
                Method setter = ExecutorMethods.policySetter;
                if (setter != null) {
                    Object[] args = new Object[1];
                    args[0] = Boolean.TRUE;
                    setter.invoke(scheduledExecutor, args);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A rejected task cancels the context's job with a CancellationException whose cause is the
     * rejection. The runnable is then handed to DefaultDispatcher rather than dropped.
     */
    @Override
    public final void dispatchTask(CoroutineContext context, Runnable runnable) {
        try {
            this.executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            CancellationException cancellationException = new CancellationException("The task was rejected");
            cancellationException.initCause(e);
            // Only a context carrying a Cancellable under this key is cancelled; without one the
            // task is just rerouted.
            Cancellable job = (Cancellable) context.get(ElementKeys.CANCELLABLE);
            if (job != null) {
                job.cancelWith(cancellationException);
            }
            DefaultDispatcher.INSTANCE.dispatchTask(context, runnable);
        }
    }

    @Override
    public final void close() {
        ExecutorService executorService = null;
        // Executors that are not an ExecutorService have no shutdown call, so close leaves them
        // running.
        if (this.executor instanceof ExecutorService) {
            executorService = (ExecutorService) this.executor;
        }
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof ExecutorDispatcher) && ((ExecutorDispatcher) other).executor == this.executor;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.executor);
    }

    @Override
    public final String toString() {
        return this.executor.toString();
    }
}
