package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog that shows only a progress spinner.
 */
public final class LoadingDialog extends Dialog {
    public LoadingDialog(DialogHolder owner, Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
