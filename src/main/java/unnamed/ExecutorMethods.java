package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Executor methods looked up once by reflection.
 */
public final class ExecutorMethods {
    /**
     * ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy(boolean), or null where the lookup fails.
     */
    public static final Method policySetter;

    static {
        Method setter;
        try {
            setter = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        } catch (Throwable e) {
            setter = null;
        }
        policySetter = setter;
    }
}
