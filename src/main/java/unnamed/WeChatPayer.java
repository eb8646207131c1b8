package unnamed;

import android.os.Handler;
import android.os.Looper;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.atomic.AtomicReference;

/**
 * WeChat payment bound to one Activity.
 *
 * <p>Closing it cancels a pending payment started from that Activity.
 */
public final class WeChatPayer implements AutoCloseable {
  /**
   * At most one payment is pending at a time, shared across all payers.
   */
  public static final AtomicReference<PendingPayment> pendingRequest = new AtomicReference<>();
  public final MainActivity activity;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public IWXAPI api;

  public WeChatPayer(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void close() {
    PendingPayment pending = pendingRequest.get();
    // The slot is cleared only if it still holds this payment, so its reply is answered once.
    if (pending != null && pending.hostActivity == activity
        && pendingRequest.compareAndSet(pending, null)) {
      pending.reply.error("wechat_interrupted", "微信支付已中断，请核对原订单，无需重复付款。", null);
    }
    // Drops the payment timeout along with any other queued callback.
    handler.removeCallbacksAndMessages(null);
    if (api != null) {
      api.detach();
    }
  }
}
