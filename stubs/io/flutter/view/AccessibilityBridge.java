// Plain stand-in for the Flutter engine's AccessibilityBridge, which is not part of this project.
// Here it keeps the bridge state the app's accessibility listeners read and change, and records
// the accessibility events it would send to the engine.
package io.flutter.view;

import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.SemanticsHolder;

public class AccessibilityBridge {
  /** A semantics node of the UI. */
  public static class SemanticsNode {
    public int semanticsId;
  }

  // Set once the bridge is released.
  public boolean u;
  public boolean accessibleNavigation;
  // The hovered node.
  public SemanticsNode p;
  public SemanticsHolder s;
  // The {virtualViewId, eventType} pairs sent.
  public final List<int[]> sentEvents = new ArrayList<>();

  /** Asks host's parent to send event for host; false when host has no parent. */
  public boolean a(View host, View origin, AccessibilityEvent event) {
    ViewParent parent = host.getParent();
    return parent == null ? false : parent.requestSendAccessibilityEvent(host, event);
  }

  public void k(boolean accessibleNavigation) {
    this.accessibleNavigation = accessibleNavigation;
  }

  /** Sends an accessibility event for a virtual view. */
  public void h(int virtualViewId, int eventType) {
    sentEvents.add(new int[] {virtualViewId, eventType});
  }
}
