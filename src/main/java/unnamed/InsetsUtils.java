/*
 * Static shortcut that forwards four edge values to Insets.of.
 */
package unnamed;

import android.graphics.Insets;

public abstract class InsetsUtils {
    public static Insets of(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }
}
