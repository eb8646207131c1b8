package unnamed;

import android.os.Handler;
import android.os.Looper;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.atomic.AtomicReference;

/**
 * WeChat authorization session bound to one Activity.
 *
 * <p>Closing it cancels a pending authorization started from that Activity.
 */
public final class WeChatAuthSession implements AutoCloseable {
  /**
   * At most one authorization is pending at a time, shared across all sessions.
   */
  public static final AtomicReference<AuthPending> pendingSession = new AtomicReference<>();
  public final MainActivity activity;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public IWXAPI api;

  public WeChatAuthSession(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void close() {
    AuthPending pending = pendingSession.get();
    if (pending != null && pending.hostActivity == activity) {
      // Clear the slot only if it still holds this pending, so its callback fails exactly once
      // even if another thread replaces it.
      do {
        if (pendingSession.compareAndSet(pending, null)) {
          pending.reply.error("wechat_interrupted", "微信授权已中断，请重新登录", null);
          break;
        }
      } while (pendingSession.get() == pending);
    }
    // Never deliver an obsolete UI callback after the Activity session ends.
    mainHandler.removeCallbacksAndMessages(null);
    // api stays null unless it was assigned after construction.
    if (api != null) {
      api.detach();
    }
  }
}
