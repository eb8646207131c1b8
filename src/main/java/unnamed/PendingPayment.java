package unnamed;

import android.os.Handler;

import cn.miaomiao.meow_mobile_preview.MainActivity;

/**
 * A pending WeChat payment. Its timeout is posted on handler with the payment itself as token, so
 * the answer can remove it by that token.
 */
public final class PendingPayment extends PendingRequest {
  public final Handler handler;

  public PendingPayment(MainActivity hostActivity, MethodResult reply, Handler handler) {
    super(hostActivity, reply);
    this.handler = handler;
  }
}
