/*
 * Fills a platform WindowInsets.Builder from EdgeInsets values, converting each with toInsets.
 * build turns the finished builder into an InsetsSnapshot.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBuilderImpl extends AbstractHandler {
    public final WindowInsets.Builder builder = MaterialFactory.newInsetsBuilder();

    @Override
    public InsetsSnapshot build() {
        // finish() runs before build. The override on the result is then cleared.
        finish();
        InsetsSnapshot snapshot = InsetsSnapshot.wrap(this.builder.build(), null);
        snapshot.impl.setOverride(null);
        return snapshot;
    }

    @Override
    public void setSystemWindowInsets(EdgeInsets insets) {
        // System-window insets and stable insets are set separately on the same builder, so both
        // appear in the built snapshot.
        MaterialFactory.setSystemWindowInsets(this.builder, insets.toInsets());
    }

    @Override
    public void setStableInsets(EdgeInsets insets) {
        MaterialFactory.setStableInsets(this.builder, insets.toInsets());
    }
}
