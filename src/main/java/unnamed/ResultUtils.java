package unnamed;

public final class ResultUtils {
    /** The exception of a ResultFailure; null for any other result. */
    public static Throwable failureOf(Object r) {
        return r instanceof ResultFailure ? ((ResultFailure) r).exception : null;
    }
}
