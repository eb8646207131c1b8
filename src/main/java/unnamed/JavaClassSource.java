package unnamed;

public interface JavaClassSource {
    public Class getJavaClass();
}
