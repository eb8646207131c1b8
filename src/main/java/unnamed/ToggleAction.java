/*
 * Pairs an integer kind with a target object and switches one of four states on or off through the
 * Toggleable interface. Kind 0 marks an ActivityState as displayed and fully drawn, reporting this
 * to the Activity on API 29 and later. Kind 1 sets the renderer's d field. Kind 2 sets a
 * DisplayListenerGroup's flag and forwards the same call to each of its listeners. Any other kind
 * makes a FadingView opaque and passes this action to its renderer's g method.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

public final class ToggleAction implements Toggleable {
    /**
     * Selects the branch in both activate and deactivate; the target must have the type that
     * branch casts to, or a ClassCastException follows.
     */
    public final int kind;
    public final Object target;

    public ToggleAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // unnamed.Toggleable
    public final void activate() {
        switch (kind) {
            case 0:
                ActivityState s = (ActivityState) target;
                Activity act = s.activity;
                if (Build.VERSION.SDK_INT >= 29) {
                    act.reportFullyDrawn();
                } else {
                    // Below API 29 nothing is reported; getClass only throws when activity is
                    // null.
                    act.getClass();
                }
                s.uiDisplayed = true;
                s.fullyDrawnReported = true;
                return;
            case 1:
                io.flutter.embedding.engine.renderer.e renderer = (io.flutter.embedding.engine.renderer.e) target;
                renderer.d = true;
                return;
            case 2:
                DisplayListenerGroup group = (DisplayListenerGroup) target;
                group.displaying = true;
                for (Toggleable listener : group.listeners) {
                    listener.activate();
                }
                return;
            default:
                FadingView fadingView = (FadingView) target;
                fadingView.view.setAlpha(1.0f);
                io.flutter.embedding.engine.renderer.e viewRenderer = fadingView.renderer;
                if (viewRenderer != null) viewRenderer.g(this);
                return;
        }
    }

    @Override // unnamed.Toggleable
    public final void deactivate() {
        switch (kind) {
            case 0:
                ActivityState s = (ActivityState) target;
                // Deactivating clears uiDisplayed but leaves fullyDrawnReported set.
                s.activity.getClass();
                s.uiDisplayed = false;
                return;
            case 1:
                io.flutter.embedding.engine.renderer.e renderer = (io.flutter.embedding.engine.renderer.e) target;
                renderer.d = false;
                return;
            case 2:
                DisplayListenerGroup group = (DisplayListenerGroup) target;
                group.displaying = false;
                for (Toggleable listener : group.listeners) {
                    listener.deactivate();
                }
                return;
            default:
                // Other kinds have nothing to undo here, so the view keeps alpha 1.
                return;
        }
    }
}
