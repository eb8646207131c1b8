/*
 * Holds a namespace, an active flag and a class name joined to the given prefix, which the shorter
 * constructors fix to the Flutter Android embedding package.
 */
package unnamed;

public final class EmbeddingConfig {
   public final String namespace;
   public final String qualifiedName;
   public final boolean active;

   public EmbeddingConfig(String namespace, String name, String prefix, boolean active) {
      this.namespace = namespace;
      this.qualifiedName = prefix.concat(name);
      this.active = active;
   }

   public EmbeddingConfig(String namespace, String name) {
      this(namespace, name, "io.flutter.embedding.android.", true);
   }

   /**
    * The int is ignored; it only tells this inactive form apart from the active two-string
    * constructor.
    */
   public EmbeddingConfig(String namespace, int unused, String name) {
      this(namespace, name, "io.flutter.embedding.android.", false);
   }
}
