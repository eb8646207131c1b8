/*
 * Runs one deferred callback chosen by kind, casting the untyped operands first and second to what
 * that kind expects. Kinds 0 and 1 pass an error or a result map to a MethodResult. Kind 2 answers
 * a bridge request with a timeout result if it is still registered, and kind 3 pushes queued app
 * state over the bridge channel. Kinds 4 and 6 turn payment and authorization responses into
 * replies, while 5 and the default case report timeouts only after clearing a shared pending
 * reference that still holds their own request.
 */
package unnamed;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class CallbackTask implements Runnable
{
  public final int kind;
  public final Object first;
  public final Object second;
  
  public CallbackTask(int kind, Object first, Object second)
  {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }
  
  @Override
  public final void run()
  {
    switch (kind) {
      case 0:
      {
        MethodResult reply = (MethodResult) first;
        Exception e = (Exception) second;
        
        // Exceptions without a message fall back to a fixed download-failure text, so error()
        // always gets a non-null message.
        String msg = e.getMessage();
        
        if (msg == null)
        {
          msg = "资源下载失败";
        }
        
        reply.error("pack_failed", msg, null);
        
        break;
      }
      
      case 1:
      {
        MethodResult reply = (MethodResult) first;
        HashMap hashMap = (HashMap) second;
        
        reply.success(hashMap);
        
        break;
      }
      
      case 2:
      {
        NativeWebBridge bridge = (NativeWebBridge) first;
        String requestId = (String) second;
        // remove() both takes the callback and unregisters it; if the entry is already gone, reply
        // is null and no timeout result is sent.
        HashMap errorResult = NativeWebBridge.errorResult("操作响应超时，请刷新账户后查看结果");
        MethodResult reply = (MethodResult)
            bridge.pendingCallbacks.remove(requestId);
        
        if (reply != null)
        {
          reply.success(errorResult);
        }
        
        break;
      }
      
      case 3:
      {
        NativeWebBridge bridge = (NativeWebBridge) first;
        WorkbookStore store = (WorkbookStore) second;
        Map message;
        
        // The state is read, and cleared only if it is still the pending one, under stateLock; the
        // identity check keeps a newer store queued after this task from being dropped.
        synchronized (bridge.stateLock)
        {
          message = (Map) store.value;
          
          if (bridge.pendingState == store)
          {
            bridge.pendingState = null;
          }
        }
        
        WebViewHolder host = bridge.webViewHolder;
        
        // The channel call runs outside the lock and is skipped when the web view holder is
        // missing or destroyed.
        if (host != null && !host.destroyed)
        {
          bridge.channel.invokeMethod("appState", message, null);
        }
        
        break;
      }
      
      case 4:
      {
        BaseResp resp = (PayResp) first;
        PendingPayment pending = (PendingPayment) second;
        HashMap hashMap = new HashMap();
        
        hashMap.put("errCode", resp.errCode);
        // The payment error code is passed through unchanged, and serverConfirmationRequired is
        // true whatever errCode is.
        hashMap.put("serverConfirmationRequired", Boolean.TRUE);
        pending.reply.success(hashMap);
        
        break;
      }
      
      case 5:
      {
        PendingPayment pending = (PendingPayment) second;
        MethodResult reply = (MethodResult) first;
        AtomicReference atomicReference = WeChatPayer.pendingRequest;
        
        // Only report the timeout if this payment is still the pending one
        while (!atomicReference.compareAndSet(pending, null))
        {
          // compareAndSet fails when the reference holds something else; if that is not this
          // payment the task returns without replying, otherwise the loop retries.
          if (atomicReference.get() != pending)
          {
            return;
          }
        }
        
        reply.error("wechat_timeout", "微信支付已超时，请核对原订单，无需重复付款。", null);
        
        break;
      }
      
      case 6:
      {
        SendAuth.Resp resp = (SendAuth.Resp) first;
        AuthPending pending = (AuthPending) second;
        MethodResult reply = pending.reply;
        
        // Any nonzero errCode is treated as a cancelled authorization.
        if (resp.errCode != 0) {
          reply.error("wechat_cancelled", "微信授权未完成", null);
        } else {
          String state = pending.state;
          String returnedState = resp.state;
          String code = resp.code;
          
          // Both states must be 16 to 80 characters and the code 1 to 256 characters of letters,
          // digits, underscore and hyphen; a 10-character state, for example, fails here and ends
          // in wechat_callback_invalid.
          if (state != null && state.matches("[A-Za-z0-9_-]{16,80}") &&
              returnedState != null && returnedState.matches("[A-Za-z0-9_-]{16,80}") &&
              code != null && code.matches("[A-Za-z0-9_-]{1,256}")) {
            Charset charset = StandardCharsets.US_ASCII;
            
            // MessageDigest.isEqual compares the ASCII bytes in time that does not depend on where
            // they differ; a mismatch falls through to the invalid-callback error.
            if (MessageDigest.isEqual(state.getBytes(charset), returnedState.getBytes(charset))) {
              AbstractMap.SimpleEntry codeEntry = new AbstractMap.SimpleEntry<>("code", resp.code);
              AbstractMap.SimpleEntry stateEntry = new AbstractMap.SimpleEntry<>("state", resp.state);
              Map.Entry[] entries = new Map.Entry[2];
              entries[0] = codeEntry;
              entries[1] = stateEntry;
              // Code and state are copied into an unmodifiable two-key map; a null key or value
              // throws.
              HashMap hashMap = new HashMap(2);
              
              for (int i = 0; i < 2; i++) {
                Map.Entry entry = entries[i];
                Object key = entry.getKey();
                Objects.requireNonNull(key);
                Object value = entry.getValue();
                Objects.requireNonNull(value);
                
                if (hashMap.put(key, value) != null) {
                  AppLog.keyError("duplicate key: ", key);
                  return;
                }
              }
              
              reply.success(Collections.unmodifiableMap(hashMap));
              return;
            }
          }
          
          reply.error("wechat_callback_invalid",
              "微信授权回调未通过检查，请重新登录", null);
        }
        
        break;
      }
      
      default:
      {
        AuthPending pending = (AuthPending) second;
        MethodResult reply = (MethodResult) first;
        AtomicReference atomicReference = WeChatAuthSession.pendingSession;
        
        // Same claim-then-reply loop as the payment timeout, applied to the authorization session
        // reference.
        while (!atomicReference.compareAndSet(pending, null))
        {
          if (atomicReference.get() != pending)
          {
            return;
          }
        }
        
        reply.error("wechat_timeout", "微信授权已超时，请重新登录", null);
      }
    }
    
  }
  
  /**
   * Stores reply as first and request as second, matching the operand order run() casts them back
   * from.
   */
  public CallbackTask(PendingRequest request, MethodResult reply, int kind)
  {
    this.kind = kind;
    this.second = request;
    this.first = reply;
  }
}
