package unnamed;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Alipay payment bound to one Activity. pendingResult holds the reply of the payment in flight;
 * payments run one at a time on executor.
 */
public final class AlipayPayer implements AutoCloseable {
  public final MainActivity activity;
  public final AtomicReference<MethodResult> pendingResult = new AtomicReference<>();
  public final ExecutorService executor = Executors.newSingleThreadExecutor();

  public AlipayPayer(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void close() {
    // A payment still in flight is answered once here; its later result finds the slot empty.
    MethodResult pending = pendingResult.getAndSet(null);
    if (pending != null) {
      pending.error("payment_interrupted", "支付已中断，请核对原订单，无需重复付款。", null);
    }
    executor.shutdown();
  }
}
