package unnamed;

import java.util.concurrent.CancellationException;

/**
 * The job element of a context, kept under ElementKeys.CANCELLABLE.
 */
public interface Cancellable {
    public void cancelWith(CancellationException cause);
}
