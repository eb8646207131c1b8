/*
 * Reports focus changes of a platform view to the Flutter side, with behavior chosen by kind. Kind
 * 0 sends viewFocused with the view id when focus is gained and, when it is lost, passes the id to
 * b on the controller's i field when i is set; every other kind reports gains only and ignores
 * losses.
 */
package unnamed;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final io.flutter.plugin.platform.c platformController;
    public final ViewHolder viewHolder;

    public FocusChangeListener(io.flutter.plugin.platform.c platformController, ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.platformController = platformController;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                int viewId = viewHolder.viewId;
                if (hasFocus) {
                    MessageChannel messageChannel = platformController.j.channel;
                    // Both branches skip the message while the channel is null, so those focus
                    // gains are dropped, not queued.
                    if (messageChannel != null) {
                        messageChannel.invokeMethod("viewFocused", viewId, null);
                    }
                } else {
                    io.flutter.plugin.editing.b textInput = platformController.i;
                    if (textInput != null) {
                        textInput.b(viewId);
                    }
                }
                return;
            default:
                if (hasFocus) {
                    ViewChannel viewChannel = platformController.j;
                    int focusedViewId = viewHolder.viewId;
                    MessageChannel channel = viewChannel.channel;
                    if (channel != null) {
                        channel.invokeMethod("viewFocused", focusedViewId, null);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
