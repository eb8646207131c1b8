package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBuilderImpl extends AbstractHandler {
    public final WindowInsets.Builder builder = MaterialFactory.newInsetsBuilder();

    @Override
    public InsetsSnapshot getDefaultConfig() {
        // finish() runs before build. The override on the result is then cleared.
        finish();
        InsetsSnapshot runtime = InsetsSnapshot.wrap(this.builder.build(), null);
        runtime.impl.setOverride(null);
        return runtime;
    }

    @Override
    public void registerListener(EdgeInsets insets) {
        // Sets the builder's primary insets.
        MaterialFactory.setSystemWindowInsets(this.builder, insets.toInsets());
    }

    @Override
    public void unregisterListener(EdgeInsets insets) {
        // Sets the builder's secondary insets on the same builder.
        MaterialFactory.setStableInsets(this.builder, insets.toInsets());
    }
}
