/*
 * A Supplier whose get returns an untyped Object value.
 */
package unnamed;

public interface ValueSupplier extends Supplier {
  public Object get();
}
