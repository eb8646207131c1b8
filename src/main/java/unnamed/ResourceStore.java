package unnamed;

public abstract class ResourceStore {
    public static final LocalWebPayFiles files = new LocalWebPayFiles();
}
