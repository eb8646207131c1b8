package unnamed;

import android.os.IInterface;

/**
 * The binder interface BinderHolder implements.
 */
public interface BinderInterface extends IInterface {
}
