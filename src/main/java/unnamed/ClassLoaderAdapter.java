package unnamed;

import android.app.Activity;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.lang.reflect.Proxy;

/**
 * Reaches the window extensions through the class loader they were found with.
 */
public final class ClassLoaderAdapter {
  public final ClassLoader loader;

  public ClassLoaderAdapter(ClassLoader loader) {
    this.loader = loader;
  }

  /**
   * Subscribes consumer to the component's layouts of activity through the level-1 method
   * addWindowLayoutInfoListener(Activity, java.util.function.Consumer). The component gets a
   * proxy Consumer that casts each value to type and hands it to consumer; the proxy equals only
   * itself. Returns how to unsubscribe the proxy again. Reflective failures become
   * RuntimeException.
   */
  public Registration registerWindowLayout(WindowLayoutComponent component, ClassReference type, Activity activity, BoundMethodReference consumer) {
    try {
      Class consumerClass = loader.loadClass("java.util.function.Consumer");
      Object proxy = Proxy.newProxyInstance(loader, new Class[] {consumerClass}, (self, method, args) -> {
        String name = method.getName();
        if (name.equals("equals")) {
          return self == args[0];
        } else if (name.equals("hashCode")) {
          return consumer.hashCode();
        } else if (name.equals("toString")) {
          return consumer.toString();
        }
        consumer.invoke(type.getJavaClass().cast(args[0]));
        return null;
      });
      component.getClass().getMethod("addWindowLayoutInfoListener", Activity.class, consumerClass).invoke(component, activity, proxy);
      return new Registration(new BoundMethodReference(2, null, component.getClass(), "removeWindowLayoutInfoListener", "removeWindowLayoutInfoListener(Ljava/util/function/Consumer;)V", 0), component, proxy);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
