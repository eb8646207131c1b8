/*
 * Sets one fixed class name on every accessibility node passed to applySemantics; the codec base
 * it extends is built with type tag 13.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ClassNameSemantics extends JsonMessageCodec {

  public final String className;

  public ClassNameSemantics(String className) {
    super(13);
    this.className = className;
  }

  @Override
  public final void applySemantics(
      AccessibilityNodeInfo node, SemanticsAction args) {
    node.setClassName(className);
  }
}
