/*
 * Shows or hides the loading dialog held by a DialogHolder, as a posted task. Action 0 creates the
 * dialog on first use and shows it, then queues handler message 1 for ten seconds later. Any other
 * action cancels that message and dismisses the dialog. The dialog and handler are shared through
 * the holder.
 */
package unnamed;

import android.app.Dialog;

public final class DialogRunnable implements Runnable {
    public final DialogHolder owner;

    public final int action;

    public DialogRunnable(DialogHolder holder, int action) {
        this.action = action;
        this.owner = holder;
    }

    @Override
    public final void run() {
        DialogHolder holder = this.owner;

        switch (this.action) {
            case 0: {
                if (holder.dialog == null) {
                    LoadingDialog dlg = new LoadingDialog(holder, holder.context);
                    holder.dialog = dlg;
                    dlg.setCancelable(false);
                }

                try {
                    if (!holder.dialog.isShowing()) {
                        holder.dialog.show();
                        // Queued only when the dialog was newly shown, so repeated show actions
                        // don't stack delayed messages.
                        holder.handler.sendEmptyMessageDelayed(1, 10000L);
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
                break;
            }
            default: {
                Dialog dlg = holder.dialog;
                if (dlg != null && dlg.isShowing()) {
                    try {
                        // Message 1 is removed before dismissing, so it can't fire after this
                        // dismiss.
                        holder.handler.removeMessages(1);
                        holder.dialog.dismiss();
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                }
                break;
            }
        }
    }
}
