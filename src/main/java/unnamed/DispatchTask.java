/*
 * Runs one of three jobs chosen by kind, and target, key and payload mean different things for
 * each kind. Kind 0 builds a status map for a content pack and hands it to the result on the UI
 * thread. Kind 1 ensures the pack is present, then reports success or the exception on the UI
 * thread. Any other kind answers a pending web-bridge callback.
 */
package unnamed;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import java.util.HashMap;

public final class DispatchTask implements Runnable {
  public final Object target;
  
  public final Object payload;
  
  public final String key;
  
  public final int kind;
  
  public DispatchTask(Object target, String key, Object payload, int kind) {
    this.kind = kind;
    this.target = target;
    this.key = key;
    this.payload = payload;
  }
  
  @Override
  public final void run() {
    switch (this.kind) {
      default: {
        WebViewHolder host = ((WebBridgeInterface) this.target).host;
        if (host.closed)
          return; 
        // Removing before calling means each key's callback is answered at most once; a missing
        // key or a closed host drops the payload.
        MethodResult callback = (MethodResult) host.bridge.pendingCallbacks.remove(this.key);
        if (callback != null)
          callback.success(this.payload); 
        return;
      }
      case 1: {
        MainActivity activity = (MainActivity) this.target;
        MethodResult result = (MethodResult) this.payload;
        try {
          ContentPacks.ensurePack(activity.getApplicationContext(), this.key);
          activity.runOnUiThread(new TaskRunnable(2, result));
        } catch (Exception exception) {
          activity.runOnUiThread(new CallbackTask(0, result, exception));
        } 
        return;
      }
      case 0:
        break;
    } 
    MainActivity activity = (MainActivity) this.target;
    String packId = this.key;
    MethodResult result = (MethodResult) this.payload;
    boolean ready = ContentPacks.isReady(activity.getApplicationContext(), packId);
    // computeIfAbsent stores a new state for a pack not seen before, so later status calls read
    // the same entry.
    DownloadState progress = ContentPacks.loadStates.computeIfAbsent(packId, new LoadStateFactory(0));
    HashMap<Object, Object> status = new HashMap<Object, Object>();
    status.put("ready", ready);
    status.put("downloading", progress.busy);
    status.put("bytes", progress.bytesDone);
    status.put("total", progress.totalBytes);
    status.put("error", progress.errorMessage);
    activity.runOnUiThread(new CallbackTask(1, result, status));
  }
}
