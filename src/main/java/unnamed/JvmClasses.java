package unnamed;

public final class JvmClasses {
  public static ClassReference of(Class cls) {
    return new ClassReference(cls);
  }
}
