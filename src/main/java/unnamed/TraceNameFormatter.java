package unnamed;

import java.util.UUID;

public final class TraceNameFormatter {
    /** A fresh random name. */
    public static String newTraceName() {
        return UUID.randomUUID().toString();
    }

    /** The continuation to resume for c. No continuation is intercepted, so this is c itself. */
    public static Continuation ownerOf(Continuation c) {
        return c;
    }

    /** Resumes o with r. */
    public static void finish(Continuation o, Object r) {
        o.resumeWith(r);
    }

    /** Cuts s to 127 characters, the longest name android.os.Trace accepts. */
    public static String formatName(String s) {
        return s.length() <= 127 ? s : s.substring(0, 127);
    }
}
