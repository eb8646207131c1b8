/*
 * Wraps a Throwable as a serializable failure value whose equality, hash and text all come from
 * the wrapped exception.
 */
package unnamed;

import java.io.Serializable;

public final class ResultFailure implements Serializable {

  public ResultFailure(Throwable exception) {
    super();
    this.exception = exception;
  }

  public final Throwable exception;

  @Override
  public boolean equals(Object other) {
    if (other instanceof ResultFailure) {
      // Equality is decided by DeviceUtils.objectsEqual on the two exceptions, not by reference.
      if (DeviceUtils.objectsEqual(this.exception, ((ResultFailure) other).exception)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public int hashCode() {
    return exception.hashCode();
  }

  @Override
  public String toString() {
    return ("Failure(" + exception + ')');
  }

}
