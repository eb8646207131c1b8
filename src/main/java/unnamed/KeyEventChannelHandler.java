/*
 * Wraps one object whose meaning depends on the method called: matchesView treats it as an array
 * of classes and accepts a view that is an instance of any of them, while onReply treats it as
 * another handler of this type whose own target is the callback told whether a key event was
 * handled.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyEventChannelHandler implements ViewFilter, ReplyListener, ChannelHandler {

  public final Object target;

  public KeyEventChannelHandler(Object target) {
    this.target = target;
  }

  @Override
  public boolean matchesView(View view) {
    final Class[] kinds = (Class[]) target;
    for (Class kind : kinds) {
      if (kind.isInstance(view)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onReply(Object result) {
    final KeyEventChannelHandler wrapped = (KeyEventChannelHandler) target;
    boolean handled = false;
    // A null reply, or one whose handled field is missing or not a boolean, reports false.
    if (result != null) {
      try {
        JSONObject responseJSON = (JSONObject) result;
        handled = responseJSON.getBoolean("handled");
      } catch (JSONException e) {
        Log.e("KeyEventChannel",
                "Unable to unpack JSON message: " + e);
      }
    }
    ((KeyEventCallback) wrapped.target).onHandled(handled);
  }
}
