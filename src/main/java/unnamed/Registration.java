/*
 * Keeps three final references that are set once at construction and are never checked for null or
 * copied.
 */
package unnamed;

/**
 * How to undo a subscription: callback.invoke(target, args).
 */
public final class Registration {
  public final BoundMethodReference callback;
  public final Object target;
  public final Object args;

  public Registration(BoundMethodReference callback, Object target, Object args) {
    this.callback = callback;
    this.target = target;
    this.args = args;
  }
}
