/*
 * Mutable holder for a string value, an integer code and an expiry time, with a debug toString.
 */
package unnamed;

public final class CachedValue {
   public String value;
   public int code;
   public long expiresAt;

   @Override
   public final String toString() {
      return "ValueData{value='" + this.value + '\'' + ", code=" + this.code + ", expired=" + this.expiresAt + '}';
   }
}
