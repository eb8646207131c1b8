package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A reference to the public method name of owner. Bound (receiver set) it is called on receiver;
 * unbound (receiver null) the first argument is the receiver. The constructor's arity, signature
 * and flags are not kept.
 */
public final class BoundMethodReference {
  public final Object receiver;
  public final Class owner;
  public final String name;

  public BoundMethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
    this.receiver = receiver;
    this.owner = owner;
    this.name = name;
  }

  /**
   * Calls the first public method named name whose parameters accept args. What the method
   * throws, and an IllegalAccessException, come back unchecked.
   */
  public Object invoke(Object... args) {
    Object target = receiver;
    Object[] params = args;
    if (target == null) {
      target = args[0];
      params = Arrays.copyOfRange(args, 1, args.length);
    }
    for (Method method : owner.getMethods()) {
      Class[] types = method.getParameterTypes();
      if (!method.getName().equals(name) || types.length != params.length) {
        continue;
      }
      boolean accepts = true;
      for (int i = 0; i < types.length; i++) {
        if (params[i] != null && !types[i].isInstance(params[i])) {
          accepts = false;
        }
      }
      if (!accepts) {
        continue;
      }
      try {
        return method.invoke(target, params);
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) {
          throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
          throw (Error) cause;
        }
        throw new RuntimeException(cause);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
    throw new NoSuchMethodError(owner.getName() + "." + name);
  }
}
