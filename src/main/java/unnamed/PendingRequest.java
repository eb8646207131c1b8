package unnamed;

import cn.miaomiao.meow_mobile_preview.MainActivity;

/**
 * A WeChat request waiting for its answer: the activity that sent it and the reply that answers
 * the UI. Common parent of AuthPending and PendingPayment.
 */
public abstract class PendingRequest {
  public final MainActivity hostActivity;
  public final MethodResult reply;

  public PendingRequest(MainActivity hostActivity, MethodResult reply) {
    this.hostActivity = hostActivity;
    this.reply = reply;
  }
}
