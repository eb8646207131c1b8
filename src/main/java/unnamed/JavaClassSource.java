package unnamed;

/**
 * Something that names a Java class, as ClassReference does.
 */
public interface JavaClassSource {
    public Class getJavaClass();
}
