package unnamed;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one Alipay payment on the payer's executor and answers on the UI thread. The reply is sent
 * only while it is still the payer's pending one, so a payment closed meanwhile is not answered
 * twice.
 */
public final class AlipayPayRunnable implements Runnable {
  public final AlipayPayer payer;
  public final PayTask task;
  public final String orderString;
  public final MethodResult result;

  public AlipayPayRunnable(AlipayPayer payer, PayTask task, String orderString, MethodResult result) {
    this.payer = payer;
    this.task = task;
    this.orderString = orderString;
    this.result = result;
  }

  @Override
  public void run() {
    Map<String, String> answer = null;
    RuntimeException failure = null;
    try {
      answer = task.payV2(orderString, true);
    } catch (RuntimeException e) {
      failure = e;
    }
    final Map<String, String> paid = answer;
    final boolean failed = failure != null;
    payer.activity.runOnUiThread(() -> {
      if (!payer.pendingResult.compareAndSet(result, null)) return;
      if (failed) {
        result.error("alipay_unavailable", "暂时无法唤起支付宝，请重试", null);
        return;
      }
      // The status alone is not proof of payment; the server confirms it, as for WeChat.
      HashMap<String, Object> status = new HashMap<>();
      status.put("resultStatus", paid.get("resultStatus"));
      status.put("serverConfirmationRequired", Boolean.TRUE);
      result.success(status);
    });
  }
}
