package unnamed;

import android.content.Context;
import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * Makes one platform view for the UI side. createMaterial answers null when no view may be
 * made (no privacy consent, unusable arguments). The three statics are the API-29
 * WindowInsets.Builder calls that WindowInsetsBuilderImpl makes.
 */
public abstract class MaterialFactory {
    public abstract ReaderHost createMaterial(Context context, int viewId, Object args);

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * Sets the builder's system window insets.
     */
    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    /**
     * Sets the builder's stable insets.
     */
    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
