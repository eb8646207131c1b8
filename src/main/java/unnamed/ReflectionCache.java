/*
 * Looks up Throwable.addSuppressed by reflection once, when the class loads.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ReflectionCache {
    /**
     * Throwable.addSuppressed, or null where the runtime lacks it.
     */
    public static final Method addSuppressedMethod;

    static {
        Method method;
        // A missing method gives null rather than failing class initialization.
        try {
            method = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            method = null;
        }
        addSuppressedMethod = method;
    }
}
