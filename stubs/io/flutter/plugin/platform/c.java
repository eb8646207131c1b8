// Plain stand-in for the Flutter engine's platform views controller, which is not part of this
// project. Here it holds the platform-views channel and text input plugin the app's focus
// listeners use, and keeps the flag it is given.
package io.flutter.plugin.platform;

import unnamed.ViewChannel;

public class c {
  public ViewChannel j;
  // The text input plugin; may be null.
  public io.flutter.plugin.editing.b i;
  public boolean flag;

  public void e(boolean flag) {
    this.flag = flag;
  }
}
