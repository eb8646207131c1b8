package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

/**
 * Finds the device's window layout component through the window extensions library, if any.
 */
public final class ExtensionsLoader {
  public final ClassLoader loader;
  public final ClassLoaderAdapter adapter;

  public ExtensionsLoader(ClassLoader loader, ClassLoaderAdapter adapter) {
    this.loader = loader;
    this.adapter = adapter;
  }

  /**
   * Null unless the extensions API checks out (ComputeTask kind 0); then the component the
   * extensions return, or null when it cannot be reached. A missing library makes the check
   * throw.
   */
  public WindowLayoutComponent getWindowLayoutComponent() {
    if (!Boolean.TRUE.equals(new ComputeTask(0, adapter).get())) {
      return null;
    }
    try {
      Object extensions = loader.loadClass("androidx.window.extensions.WindowExtensionsProvider")
          .getMethod("getWindowExtensions").invoke(null);
      return (WindowLayoutComponent) loader.loadClass("androidx.window.extensions.WindowExtensions")
          .getMethod("getWindowLayoutComponent").invoke(extensions);
    } catch (ReflectiveOperationException | UnsupportedOperationException e) {
      return null;
    }
  }
}
