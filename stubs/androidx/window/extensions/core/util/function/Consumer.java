// Plain stand-in for the androidx.window extensions Consumer, which is not part of this project
// (the library comes with the device). Here it only declares the callback type.
package androidx.window.extensions.core.util.function;

public interface Consumer<T> {
  void accept(T t);
}
