package unnamed;

/**
 * Plain stand-in for the payment SDK's remote config: there is none in this build, so every
 * switch keeps its default (off).
 */
public final class SdkSettings {
    private static final SdkSettings instance = new SdkSettings();
    public boolean fallbackEnabled;

    public static SdkSettings getInstance() {
        return instance;
    }
}
