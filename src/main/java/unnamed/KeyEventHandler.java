/*
 * Receives a key event along with the callback through which its handling is reported.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventHandler {
   void onKeyEvent(KeyEvent event, KeyEventCallback callback);
}
