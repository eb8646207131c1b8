package unnamed;

/**
 * Receives the native-library lookup's progress messages, in String.format form.
 */
public interface NativeLibLogger {
    void log(String format, Object... args);
}
