package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

/**
 * What DialogRunnable needs to show and dismiss the loading dialog.
 */
public final class DialogHolder {
    public Dialog dialog;
    public Context context;
    public Handler handler;
}
