/*
 * Relays a window's global focus changes to a per-view OnFocusChangeListener for one FrameLayout
 * container. On every change, wherever focus moved, it reports the container and whether
 * ViewTraversal finds a FocusCheck match in that container's view hierarchy. The listener can
 * therefore receive the same state several times in a row.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class GlobalFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    // 0 for a MutatorView container, 1 for a ViewWrapper container.
    public final int kind;

    public final FrameLayout container;

    public final View.OnFocusChangeListener listener;

    public GlobalFocusListener(View.OnFocusChangeListener onFocusChangeListener, MutatorView mutatorView) {
        this.kind = 0;
        this.listener = onFocusChangeListener;
        this.container = mutatorView;
    }

    public GlobalFocusListener(ViewWrapper viewWrapper, View.OnFocusChangeListener onFocusChangeListener) {
        this.kind = 1;
        this.container = viewWrapper;
        this.listener = onFocusChangeListener;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        switch (kind) {
            case 0:
                MutatorView mutatorView = (MutatorView) container;
                boolean focusedInMutator = ViewTraversal.matchesInHierarchy(mutatorView, new FocusCheck());
                listener.onFocusChange(mutatorView, focusedInMutator);
                return;
            // Any kind other than 0 takes this branch; kind is final and is set only by the two
            // constructors, to 0 or 1.
            default:
                ViewWrapper viewWrapper = (ViewWrapper) container;
                boolean focusedInWrapper = ViewTraversal.matchesInHierarchy(viewWrapper, new FocusCheck());
                listener.onFocusChange(viewWrapper, focusedInWrapper);
                return;
        }
    }
}
