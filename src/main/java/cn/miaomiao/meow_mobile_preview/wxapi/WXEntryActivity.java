package cn.miaomiao.meow_mobile_preview.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AuthPending;
import unnamed.CallbackTask;
import unnamed.PendingPayment;
import unnamed.WeChatAuthSession;
import unnamed.WeChatPayer;

/**
 * Receives WeChat's answers (the SDK starts <package>.wxapi.WXEntryActivity). The answer is handed
 * on and the activity finishes at once. Taking the request out of its pending slot is done here,
 * so a timeout that fires later finds the slot empty and stays silent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
    finish();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(intent, this);
    finish();
  }

  @Override
  public void onReq(BaseReq req) {
  }

  @Override
  public void onResp(BaseResp resp) {
    if (resp instanceof SendAuth.Resp) {
      AuthPending pending = WeChatAuthSession.pendingSession.get();
      // The auth timeout has no token; once the slot is clear it does nothing.
      if (pending != null && WeChatAuthSession.pendingSession.compareAndSet(pending, null)) {
        new Handler(Looper.getMainLooper()).post(new CallbackTask(6, resp, pending));
      }
    } else if (resp instanceof PayResp) {
      PendingPayment pending = WeChatPayer.pendingRequest.get();
      if (pending != null && WeChatPayer.pendingRequest.compareAndSet(pending, null)) {
        // The payment timeout was posted with the payment itself as token.
        pending.handler.removeCallbacksAndMessages(pending);
        pending.handler.post(new CallbackTask(4, resp, pending));
      }
    }
  }
}
