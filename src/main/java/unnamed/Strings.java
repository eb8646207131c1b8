package unnamed;

public final class Strings {
  public static boolean isEmpty(CharSequence s) {
    return s.length() == 0;
  }
}
