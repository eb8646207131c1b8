package unnamed;

import cn.miaomiao.meow_mobile_preview.MainActivity;

/**
 * kind selects the action. target must be the type that case casts to, or run throws
 * ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private final void noOp() {}

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((FontEngine) ((FontHolder) obj).engine).fontManager.prefetchDefaultFontManager();
                return;
            // Kind 1 deliberately does nothing.
            case 1:
                return;
            case 2:
                int statusFlag = MainActivity.statusFlag;
                ((MethodResult) obj).success(Boolean.TRUE);
                return;
            case 3:
                WebViewHolder ownerState = ((WebBridgeInterface) obj).host;
                // "membership" is sent only while the holder is not closed.
                if (!ownerState.closed) {
                    ownerState.nativeImpl.channel.invokeMethod("membership", null, null);
                    return;
                }
                return;
            case 4:
                WebViewHolder rendererOwner = ((PreviewWebViewClient) obj).holder;
                rendererOwner.nativeImpl.channel.invokeMethod("rendererError", null, null);
                return;
            case 5:
                ((io.flutter.plugin.platform.c) obj).e(false);
                return;
            default:
                // Every kind outside 0 to 5 expects a LifecycleState.
                LifecycleState lifecycleState = (LifecycleState) obj;
                LifecycleEventRegistry lifecycleRegistry = lifecycleState.registry;
                int resumeCount = lifecycleState.resumeCount;
                if (resumeCount == 0) {
                    lifecycleState.paused = true;
                    lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
                }
                // ON_STOP is dispatched only when no starts remain and a pause was already
                // recorded, so pause always comes before stop.
                if (lifecycleState.startCount == 0 && lifecycleState.paused) {
                    lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    lifecycleState.stopped = true;
                    return;
                }
                return;
        }
    }
}
