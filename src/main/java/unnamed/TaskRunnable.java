/*
 * Runs one of several small tasks on a target object, chosen by kind: prefetching the engine's
 * default font manager, nothing, answering a method result with true, sending membership or
 * rendererError over the web bridge channel, calling e(false) on a c target, or moving a lifecycle
 * toward pause and stop. The target must be the type its kind expects, or the cast throws
 * ClassCastException.
 */
package unnamed;


public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void noOp() {}

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((FontHolder) this.target).engine.flutterJNI.prefetchDefaultFontManager();
                return;
            case 1:
                return;
            case 2:
                ((MethodResult) this.target).success(Boolean.TRUE);
                return;
            case 3:
                WebViewHolder ownerState = ((WebBridgeInterface) this.target).host;
                // Membership is sent only while the holder is open, whereas kind 4 sends
                // rendererError with no such check.
                if (!ownerState.closed) {
                    ownerState.nativeImpl.channel.invokeMethod("membership", null, null);
                    return;
                }
                return;
            case 4:
                WebViewHolder rendererOwner = ((PreviewWebViewClient) this.target).holder;
                rendererOwner.nativeImpl.channel.invokeMethod("rendererError", null, null);
                return;
            case 5:
                ((io.flutter.plugin.platform.c) this.target).e(false);
                return;
            default:
                LifecycleState lifecycleState = (LifecycleState) this.target;
                LifecycleEventRegistry lifecycleRegistry = lifecycleState.registry;
                int resumeCount = lifecycleState.resumeCount;
                // ON_STOP requires the paused flag and a zero start count, so a stop is dispatched
                // only after a pause from this run or an earlier one.
                if (resumeCount == 0) {
                    lifecycleState.paused = true;
                    lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleState.startCount == 0 && lifecycleState.paused) {
                    lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    lifecycleState.stopped = true;
                    return;
                }
                return;
        }
    }
}
