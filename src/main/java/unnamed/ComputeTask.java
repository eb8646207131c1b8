/*
 * Computes a value on demand, selected by kind, and rethrows any reflection failure unchecked.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;

/**
 * kind 0 checks the window extensions API through the payload's loader; any other kind packs a
 * SemanticVersion into one BigInteger.
 */
public final class ComputeTask extends AbstractTask implements ValueSupplier {
   public final int kind;
   public final Object payload;

   public ComputeTask(int kind, Object payload) {
      super(0);
      this.kind = kind;
      this.payload = payload;
   }

   @Override
   public final Object get() {
      try {
         switch(this.kind) {
         case 0:
            // Both classes are loaded through the payload's loader; if a class or the method is
            // missing, the exception is rethrown through sneakyThrow.
            Class<?> extensionProviderClass =
                    ((ClassLoaderAdapter) payload)
                            .loader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
            Method getExtensionsMethod = extensionProviderClass
                    .getDeclaredMethod("getWindowExtensions");
            Class<?> windowExtensionInterface =
                    ((ClassLoaderAdapter) payload)
                            .loader.loadClass("androidx.window.extensions.WindowExtensions");
            // True only when getWindowExtensions is public and declares exactly WindowExtensions
            // as its return type.
            return getExtensionsMethod.getReturnType().equals(windowExtensionInterface)
                    && Modifier.isPublic(getExtensionsMethod.getModifiers());
         default:
            SemanticVersion version = (SemanticVersion)this.payload;
            // Puts major in bits 64 and up, minor in bits 32 to 63 and patch in the low 32 bits,
            // which keeps versions in numeric order while minor and patch are non-negative and
            // below 2^32. For example, 1.2.3 gives 2^64 + 2·2^32 + 3 = 18446744082299486211.
            return BigInteger.valueOf(version.major).shiftLeft(32).or(BigInteger.valueOf(version.minor)).shiftLeft(32).or(BigInteger.valueOf(version.patch));
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows checked reflection exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
