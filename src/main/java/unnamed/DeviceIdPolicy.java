package unnamed;

import android.text.TextUtils;

public abstract class DeviceIdPolicy {
    /**
     * An empty or null id is no usable id.
     */
    public static boolean isInvalid(String id) {
        return TextUtils.isEmpty(id);
    }
}
