package unnamed;

/**
 * Turns a Java class into its ClassReference.
 */
public final class JvmClasses {
  public static ClassReference of(Class cls) {
    return new ClassReference(cls);
  }
}
