/*
 * Wraps a Java Class as a JavaClassSource and hands equality, hashing and text to that class; two
 * references are equal only when their wrapped classes are equal.
 */
package unnamed;

public final class ClassReference implements JavaClassSource {
    public final Class javaClass;

    public ClassReference(Class cls) {
        this.javaClass = cls;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ClassReference) {
            if (this.javaClass.equals(((ClassReference) obj).javaClass)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Class getJavaClass() {
        return this.javaClass;
    }

    public final int hashCode() {
        return this.javaClass.hashCode();
    }

    public final String toString() {
        // Appends a fixed note that Kotlin reflection is unavailable.
        return this.javaClass.toString() + " (Kotlin reflection is not available)";
    }
}
