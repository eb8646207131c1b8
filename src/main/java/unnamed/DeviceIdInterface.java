package unnamed;

import android.os.IInterface;

/**
 * The binder interface of a vendor device-id service.
 */
public interface DeviceIdInterface extends IInterface {
}
