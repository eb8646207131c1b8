/*
 * One Runnable that performs one of seven unrelated jobs picked by kind, with owner and payload
 * read as whatever that job needs. The jobs are draining a LimitedDispatcher queue, evaluating
 * script in a WebView, unregistering a network callback, uploading stored records, sending a data
 * report, checking that a Request's activity was created, and running a blocking task and then
 * signalling a ConditionVariable. Only the queue job writes payload, replacing it with each next
 * task.
 */
package unnamed;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OwnerPayloadRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public Object payload;

    /**
     * The boolean is never read; this overload takes payload before owner.
     */
    public OwnerPayloadRunnable(Object payload, Object owner, int kind, boolean unused) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    public OwnerPayloadRunnable(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object arg = this.payload;
        switch (this.kind) {
            case 0:
                // Owner is the limited dispatcher and payload the first task to run.
                LimitedDispatcher dispatcher = (LimitedDispatcher) this.owner;
                Dispatcher delegate = dispatcher.delegate;
                int count = 0;
                // Run queued tasks; after 16 of them, hand this worker back to the delegate if it needs dispatching.
                do {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable e) {
                        ExceptionHandling.handle(EmptyContext.INSTANCE, e);
                    }
                    Runnable next = dispatcher.pollTask();
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                } while (++count < 16 || !delegate.needsDispatch());
                delegate.dispatchTask(dispatcher, this);
                return;
            // Here owner holds the script text and payload the WebView.
            case 1:
                ((WebView) arg).evaluateJavascript((String) this.owner, new JsResultCallback());
                return;
            // Payload is the callback to unregister; owner is the watcher whose
            // ConnectivityManager holds it.
            case 2:
                ((NetworkWatcher) this.owner).connectivityManager.unregisterNetworkCallback((NetworkWatcher) arg);
                return;
            case 3:
                // An empty payload goes straight to the stored records. A non-empty one is
                // reported first, and if that report fails the job ends.
                if (TextUtils.isEmpty((String) arg) || RecordReporter.report((Context) this.owner, (String) arg)) {
                    // Handle the oldest stored record, up to four times in a row.
                    for (int attempt = 0; attempt < 4; attempt++) {
                        Context context = (Context) this.owner;
                        String record = null;
                        // Only the peek runs under the RecordPrefs class lock; reporting happens
                        // outside it.
                        synchronized (RecordPrefs.class) {
                            CrashReporter.log("RecordPref", "stat peek");
                            if (context != null) {
                                RecordStore store = RecordPrefs.load(context);
                                if (!((LinkedHashMap) store.records).isEmpty()) {
                                    try {
                                        // The first entry of the LinkedHashMap is the earliest
                                        // inserted record; it is read here, not removed.
                                        record = (String) ((Map.Entry) ((LinkedHashMap) store.records).entrySet().iterator().next()).getValue();
                                    } catch (Throwable e) {
                                        CrashReporter.logThrowable(e);
                                    }
                                }
                            }
                        }
                        // An empty store or a failed report ends the loop early.
                        if (TextUtils.isEmpty(record) || !RecordReporter.report((Context) this.owner, record)) {
                            return;
                        }
                    }
                    return;
                }
                return;
            case 4:
                try {
                    // The outcome goes into a static field of DataReportHolder, shared by every
                    // holder instance.
                    DataReportHolder.reportResult = ((DataReportService) ((DataReportHolder) this.owner).reportService).reportData((DataReportRequest) arg);
                    Log.d("APSecuritySdk", "rpc success");
                    return;
                } catch (Throwable e) {
                    // On any failure a result with success false is stored instead, with the full
                    // stack trace in its resultCode.
                    DataReportResult dataReportResult = new DataReportResult();
                    DataReportHolder.reportResult = dataReportResult;
                    dataReportResult.success = false;
                    StringWriter stringWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(stringWriter));
                    dataReportResult.resultCode = "static data rpc upload error, " + stringWriter.toString();
                    StringWriter stringWriter2 = new StringWriter();
                    e.printStackTrace(new PrintWriter(stringWriter2));
                    Log.d("APSecuritySdk", "rpc failed:" + stringWriter2.toString());
                    return;
                }
            case 5:
                Request request = (Request) this.owner;
                RequestState state = request.state;
                // Nothing happens unless the activity was not created. With fallback enabled, the
                // waiter then receives a new trace name as its result.
                if (!state.activityCreated) {
                    PayLog.logEvent(state, "biz", "ErrActNotCreated", "");
                    if (SdkSettings.getInstance().fallbackEnabled) {
                        state.fallbackUsed = true;
                        String traceName = TraceNameFormatter.newTraceName();
                        ((ResultWaiter) arg).setResult(traceName);
                    }
                }
                return;
            default:
                // Owner is the ConditionVariable a waiting thread blocks on. open runs in finally,
                // so the waiter is released even when the task throws.
                ConditionVariable conditionVariable = (ConditionVariable) this.owner;
                try {
                    ((BlockingTask) arg).run();
                    return;
                } finally {
                    conditionVariable.open();
                }
        }
    }
}
