package unnamed;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ErrorLogger {
    /**
     * Logged at info level under the category as tag, as "name|msg".
     */
    public void record(String category, String name, String msg) {
        Log.i(category, name + "|" + msg);
    }

    /**
     * The full stack trace text of the throwable.
     */
    public static String describe(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
