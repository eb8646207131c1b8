package unnamed;

/**
 * Holds the accessibility bridge an AccessibilityFrameLayout asks; null until a bridge attaches.
 */
public final class AccessibilityDelegate {
  public io.flutter.view.AccessibilityBridge bridge;
}
