package unnamed;

import cn.miaomiao.meow_mobile_preview.MainActivity;

/**
 * A pending WeChat authorization. state is the value sent with the request; the answer must
 * carry the same state (CallbackTask kind 6).
 */
public final class AuthPending extends PendingRequest {
  public final String state;

  public AuthPending(MainActivity hostActivity, MethodResult reply, String state) {
    super(hostActivity, reply);
    this.state = state;
  }
}
