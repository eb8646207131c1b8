package unnamed;

import android.os.Build;

public abstract class SdkVersion {
    public static final Integer sdkInt = Build.VERSION.SDK_INT;
}
