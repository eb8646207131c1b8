/*
 * Supplies a window-layout object picked by the extensions level, or null when there is no class
 * loader or layout component, or when any step throws.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.Objects;

public final class WindowAdapterFactory extends AbstractTask implements ValueSupplier {
  public static final WindowAdapterFactory INSTANCE = new WindowAdapterFactory(0);

  public WindowAdapterFactory(int type) {
    super(type);
  }

  @Override
  public Object get() {
    try {
      ClassLoader loader = ExtensionsHost.class.getClassLoader();
      ExtensionsLoader extensionsLoader = null;
      if (loader != null) {
        extensionsLoader = new ExtensionsLoader(loader, new ClassLoaderAdapter(loader));
      }

      if (extensionsLoader != null) {
        // A null component skips the level check and falls through to the null return.
        WindowLayoutComponent component = extensionsLoader.getWindowLayoutComponent();
        if (component != null) {
          ClassLoaderAdapter classLoaderAdapter =
              new ClassLoaderAdapter(Objects.requireNonNull(loader));
          int version = ExtensionsLevel.getLevel();
          // Level 2 or higher yields a WindowLayoutTracker, level 1 a WindowLayoutRegistry that
          // also gets the class-loader adapter, and any lower level an EngineAttachListener.
          if (version >= 2) {
            return new WindowLayoutTracker(component);
          } else if (version == 1) {
            return new WindowLayoutRegistry(component, classLoaderAdapter);
          } else {
            return new EngineAttachListener();
          }
        }
      } 
    } catch (Throwable e) {
      // Any Throwable, Errors included, is caught here, so get never throws and ends by returning
      // null.
      FailurePolicy policy = FailurePolicy.DEFAULT;
    }

    return null;
  }
}
