package unnamed;

/**
 * The shared instance NativeWebBridge's constructor reads.
 */
public final class AppConfig2 {
    public static final AppConfig2 INSTANCE = new AppConfig2();
}
