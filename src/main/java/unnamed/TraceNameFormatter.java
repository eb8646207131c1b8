package unnamed;

import java.util.UUID;

public final class TraceNameFormatter {
    /** A fresh random name. */
    public static String newTraceName() {
        return UUID.randomUUID().toString();
    }

    /** The continuation to resume; none is intercepted, so this is the argument itself. */
    public static Continuation ownerOf(Continuation continuation) {
        return continuation;
    }

    /** Resumes continuation with result. */
    public static void finish(Continuation continuation, Object result) {
        continuation.resumeWith(result);
    }

    /** Cuts name to 127 characters, the longest name android.os.Trace accepts. */
    public static String formatName(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
