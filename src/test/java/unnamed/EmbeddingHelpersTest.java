/*
 * Exercises embedding helpers one at a time: version ordering, window-layout tracking and replay,
 * insets values, key-event replies and view filtering, positioned stream reads, sidecar posture
 * and features, the touch-exploration listener, the numbered ToggleAction kinds, system UI
 * callbacks and trace label truncation. Each test builds the objects it needs from the application
 * context or a Robolectric activity; they share no state.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.window.extensions.layout.WindowLayoutInfo;
import androidx.window.sidecar.SidecarDeviceState;
import androidx.window.sidecar.SidecarWindowLayoutInfo;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.renderer.e;
import io.flutter.view.AccessibilityBridge;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the embedding, insets, window-layout and version helpers that no job reaches. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddingHelpersTest {
  private final Context ctx = RuntimeEnvironment.getApplication();

  @Test
  public void semanticVersionOrdersNumerically() {
    SemanticVersion v123 = new SemanticVersion(1, 2, 3, "rc1");
    // Parts compare as numbers, so 1.2.3 is below 1.10.0 although "2" sorts after "10" as text.
    assertEquals(-1, v123.compareTo(new SemanticVersion(1, 10, 0, "")));
    assertEquals(1, new SemanticVersion(2, 0, 0, "").compareTo(new SemanticVersion(1, 99, 99, "")));
    // The suffix plays no part in ordering or equality but is printed after a dash when present.
    assertEquals(0, v123.compareTo(new SemanticVersion(1, 2, 3, "")));
    assertEquals(new SemanticVersion(1, 2, 3, ""), v123);
    assertNotEquals(new SemanticVersion(1, 2, 4, ""), v123);
    assertEquals("1.2.3-rc1", v123.toString());
    assertEquals("1.10.0", new SemanticVersion(1, 10, 0, "").toString());
  }

  @Test
  public void windowLayoutReachesListenersAndIsReplayed() {
    List<LayoutSnapshot> first = new ArrayList<>(), second = new ArrayList<>();
    ContextLayoutTracker tracker = new ContextLayoutTracker(ctx);
    tracker.addListener(new DisplayFeatureForwarder(1, (FeatureCallback) first::add));
    // A listener hears nothing until the first layout arrives.
    assertTrue(first.isEmpty());
    tracker.accept(new WindowLayoutInfo(List.of("fold")));
    assertEquals(1, first.size());
    tracker.addListener(new DisplayFeatureForwarder(1, (FeatureCallback) second::add));
    // A listener added later is at once given the last snapshot, the very same object.
    assertSame(first.get(0), second.get(0));
    tracker.accept(new WindowLayoutInfo(List.of("hinge")));
    assertEquals(2, first.size());
    assertSame(first.get(1), second.get(1));

    DisplayListenerGroup view = new DisplayListenerGroup(ctx);
    new EngineAttachListener().addListener(ctx, null, new DisplayFeatureForwarder(0, view));
    // The kind-0 forwarder delivers display features to the group.
    assertNotNull(view.displayFeatures);
  }

  @Test
  public void insetsValuesAndBuilder() {
    // All-zero values return the shared EMPTY instance.
    assertSame(EdgeInsets.EMPTY, EdgeInsets.of(0, 0, 0, 0));
    EdgeInsets i = EdgeInsets.of(1, 2, 3, 4);
    assertEquals(i, EdgeInsets.fromInsets(Insets.of(1, 2, 3, 4)));
    assertEquals("Insets{left=1, top=2, right=3, bottom=4}", i.toString());

    WindowInsetsBuilderImpl b = new WindowInsetsBuilderImpl();
    InsetsSnapshot s = b.build();
    // A builder with nothing set produces no override.
    assertNull(s.impl.override);
  }

  @Test
  public void keyEventReplyAndViewFilter() throws Exception {
    List<Boolean> got = new ArrayList<>();
    // One handler wraps another that feeds the callback, so each reply passes through both.
    KeyEventChannelHandler handler = new KeyEventChannelHandler(new KeyEventChannelHandler((KeyEventCallback) got::add));
    handler.onReply(new JSONObject("{\"handled\":true}"));
    handler.onReply(new JSONObject("{\"handled\":false}"));
    handler.onReply(new JSONObject("{}"));
    handler.onReply(null);
    // Only handled true gives true; false, a missing key and a null reply give false.
    assertEquals(List.of(true, false, false, false), got);
    KeyEventChannelHandler filter = new KeyEventChannelHandler(new Class[] {Insets.class, EditText.class});
    // A view matches when it is an instance of one of the listed classes; a plain TextView is not
    // an EditText.
    assertTrue(filter.matchesView(new EditText(ctx)));
    assertFalse(filter.matchesView(new TextView(ctx)));
  }

  @Test
  public void streamDataSourceReadsAtAnyPosition() {
    StreamDataSource ds = new StreamDataSource(
        new SeekableStream(new ByteArrayInputStream("hello world".getBytes())));
    byte[] b = new byte[20];
    // Position 6 of "hello world" reads "world"; a later read may go back to position 0.
    assertEquals(5, ds.readAt(6, b, 0, 5));
    assertEquals("world", new String(b, 0, 5));
    assertEquals(5, ds.readAt(0, b, 0, 5));
    assertEquals("hello", new String(b, 0, 5));
    // Fifty bytes are asked for at position 5, but only the six left are read, into the buffer
    // from offset 2.
    assertEquals(6, ds.readAt(5, b, 2, 50));
    assertEquals(" world", new String(b, 2, 6));
    assertEquals(-1, ds.readAt(-1, b, 0, 5));
    // A negative position or one past the end returns -1.
    assertEquals(-1, ds.readAt(30, b, 0, 5));
  }

  @Test
  public void sidecarPostureIsNormalised() {
    SidecarDeviceState s = new SidecarDeviceState();
    SidecarCompat.setPosture(s, 3);
    assertEquals(3, SidecarCompat.getNormalizedPosture(s));
    SidecarCompat.setPosture(s, 7);
    // Posture 3 is kept, while 7 is reported as 0.
    assertEquals(0, SidecarCompat.getNormalizedPosture(s));
    SidecarWindowLayoutInfo info = new SidecarWindowLayoutInfo();
    // Missing features come back as the shared EMPTY list.
    assertSame(Constants.EMPTY, SidecarCompat.getDisplayFeatures(info));
    info.displayFeatures = List.of("fold");
    assertEquals(List.of("fold"), SidecarCompat.getDisplayFeatures(info));
  }

  @Test
  public void touchExplorationOffClearsHoverAndStopsDrawing() {
    AccessibilityManager am = (AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE);
    AccessibilityBridge bridge = new AccessibilityBridge();
    bridge.p = new AccessibilityBridge.SemanticsNode();
    bridge.p.semanticsId = 5;
    // A node with id 5 is hovered and accessible navigation is on.
    bridge.accessibleNavigation = true;
    DisplayListenerGroup view = new DisplayListenerGroup(ctx);
    view.flutterEngine = new FlutterEngine(ctx);
    view.flutterEngine.renderer = new e();
    view.flutterEngine.renderer.jni = new FlutterJNI();
    bridge.s = new SemanticsHolder(view);
    TouchExplorationListener listener = new TouchExplorationListener(bridge, am);
    listener.onTouchExplorationStateChanged(true);
    // Turning exploration on lets the view draw and sends no event.
    assertFalse(view.willNotDraw());
    assertTrue(bridge.accessibleNavigation && bridge.sentEvents.isEmpty());
    listener.onTouchExplorationStateChanged(false);
    // Turning it off sends 256, the hover-exit event type, for node 5, clears the hovered node and
    // navigation, and stops the view drawing.
    assertArrayEquals(new int[] {5, 256}, bridge.sentEvents.get(0));
    assertNull(bridge.p);
    assertFalse(bridge.accessibleNavigation);
    assertTrue(view.willNotDraw());
    view.flutterEngine.renderer.jni.softwareRendering = true;
    listener.onTouchExplorationStateChanged(false);
    // With software rendering the view keeps drawing, and no second hover exit is sent since the
    // node is already cleared.
    assertFalse(view.willNotDraw());
    assertEquals(1, bridge.sentEvents.size());
    view.flutterEngine.renderer.jni.softwareRendering = false;
    bridge.u = true;
    listener.onTouchExplorationStateChanged(false);
    // Setting u likewise leaves the view drawing.
    assertFalse(view.willNotDraw());
  }

  @Test
  public void toggleActionKinds() {
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    ActivityState state = new ActivityState(act);
    new ToggleAction(0, state).activate();
    // Kind 0 marks the UI as displayed and reports it fully drawn.
    assertTrue(state.uiDisplayed && state.fullyDrawnReported);
    new ToggleAction(0, state).deactivate();
    // Deactivating clears only the displayed flag; the fully drawn report stays.
    assertTrue(!state.uiDisplayed && state.fullyDrawnReported);

    e renderer = new e();
    DisplayListenerGroup group = new DisplayListenerGroup(ctx);
    group.listeners.add(new ToggleAction(1, renderer));
    new ToggleAction(2, group).activate();
    // Kind 2 toggles the group, which passes the change to its listener, a kind-1 action on the
    // renderer.
    assertTrue(group.displaying && renderer.d);
    new ToggleAction(2, group).deactivate();
    assertFalse(group.displaying || renderer.d);

    FadingView fading = new FadingView(new View(ctx));
    fading.view.setAlpha(0f);
    fading.renderer = renderer;
    ToggleAction fade = new ToggleAction(3, fading);
    renderer.listeners.add(fade);
    fade.activate();
    assertEquals(1f, fading.view.getAlpha(), 0f);
    // The fade sets alpha to 1 and removes itself from the renderer's listeners, so it runs once.
    assertFalse(renderer.listeners.contains(fade));
  }

  @Test
  public void systemUiChangeIsPostedAndLabelsAreTruncated() {
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    List<Integer> got = new ArrayList<>();
    new SystemUiListener(got::add, act.getWindow().getDecorView()).onSystemUiVisibilityChange(4);
    // The change is posted to the main looper, not delivered during the callback.
    assertTrue(got.isEmpty());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(4), got);

    String l123 = "x".repeat(123);
    // A 123-character label comes back as the same object.
    assertSame(l123, TraceSections.truncateLabel(l123));
    String cut = TraceSections.truncateLabel("y".repeat(300));
    // A 300-character label is cut to its first 124 characters plus an ellipsis, 127 in all.
    assertEquals("y".repeat(124) + "...", cut);
  }
}
