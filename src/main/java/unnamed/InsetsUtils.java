package unnamed;

import android.graphics.Insets;

public abstract class InsetsUtils {
    /**
     * Arguments are passed straight through in left, top, right, bottom order.
     */
    public static Insets of(int l, int t, int r, int b) {
        return Insets.of(l, t, r, b);
    }
}
