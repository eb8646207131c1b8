package unnamed;

/**
 * Character sequence checks; isEmpty does not accept null.
 */
public final class Strings {
  public static boolean isEmpty(CharSequence s) {
    return s.length() == 0;
  }
}
