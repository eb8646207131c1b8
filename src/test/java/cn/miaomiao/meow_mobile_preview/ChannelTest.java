/*
 * Checks the binary method channel at two levels. Through a consenting AppHost, it shows an
 * unknown method yields NOT_IMPLEMENTED and a call with trailing bytes yields an error envelope.
 * Directly, it round-trips every supported value type, result and error envelopes through
 * BinaryMethodCodec and JsonMessageCodec, and checks that unsupported or malformed input raises
 * IllegalArgumentException.
 */
package cn.miaomiao.meow_mobile_preview;

import static cn.miaomiao.meow_mobile_preview.WebSurfaceTest.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BinaryMethodCodec;
import unnamed.JsonMessageCodec;
import unnamed.MethodCall;
import unnamed.PlatformException;

/** The meow/native channel: BinaryChannel's answers and BinaryMethodCodec's values. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
  static final BinaryMethodCodec CODEC = BinaryMethodCodec.INSTANCE;

  @Test
  public void callsAnsweredAsSuccessErrorOrNotImplemented() throws Exception {
    AppHost host = new AppHost();
    host.call("setPrivacyConsent", json("{\"version\":\"2026-11-11\",\"accepted\":true}"));
    // Consent is accepted first so the unknown method reaches the not-implemented path instead of
    // the privacy refusal.
    assertEquals(AppHost.NOT_IMPLEMENTED, host.call("unknownMethod", null));
    // A call with bytes after its arguments is answered with an error envelope.
    ByteBuffer call = CODEC.encodeMethodCall(new MethodCall("packRoot", null, 0, false));
    // The buffer is one byte longer than the encoded call: the call is copied in, a zero is
    // appended, and flip sets the limit so the whole buffer is read.
    ByteBuffer corrupted = ByteBuffer.allocateDirect(call.remaining() + 1).put(call).put((byte) 0);
    corrupted.flip();
    List<Object> answers = new ArrayList<>();
    // The reply is decoded inside the callback, and assertThrows returns the decoded exception so
    // it can be inspected afterwards.
    host.dart.dispatchMessage(MainActivity.CHANNEL, corrupted, reply -> answers.add(
        assertThrows(PlatformException.class, () -> CODEC.decodeEnvelope(reply))));
    // The list is read right after dispatch, so the reply must arrive before dispatchMessage
    // returns.
    PlatformException error = (PlatformException) answers.get(0);
    assertEquals("error", error.code);
    assertEquals("Method call corrupted", error.getMessage());
  }

  @Test
  public void codecRoundTripsEveryValueType() {
    // A 70,000-byte array, a 300-character string and a non-ASCII character check that large and
    // multi-byte values survive encoding.
    byte[] bytes = new byte[70_000];
    Arrays.fill(bytes, (byte) 7);
    Map<String, Object> args = new HashMap<>();
    args.put("null", null);
    args.put("true", true);
    args.put("false", false);
    args.put("int", -7);
    args.put("long", 1L << 40);
    args.put("double", 2.5);
    args.put("string", "\u732b meow");
    args.put("long string", "x".repeat(300));
    args.put("list", Arrays.asList(1, "a", null, 0.25));
    args.put("map", Map.of("k", List.of()));
    args.put("bytes", bytes);
    MethodCall call = CODEC.decodeMethodCall(CODEC.encodeMethodCall(new MethodCall("m", args, 0, false)));
    assertEquals("m", call.method);
    Map<?, ?> back = (Map<?, ?>) call.arguments;
    // Byte arrays compare by identity in map equality, so the array is checked by content and
    // removed from both maps before comparing the rest.
    assertArrayEquals(bytes, (byte[]) back.remove("bytes"));
    args.remove("bytes");
    assertEquals(args, back);
    assertEquals(2.5, CODEC.decodeEnvelope(CODEC.encodeResult(2.5)));
    PlatformException error = assertThrows(PlatformException.class,
        () -> CODEC.decodeEnvelope(CODEC.encodeErrorEnvelope("code", "message", Map.of("d", 1))));
    assertEquals("code", error.code);
    assertEquals("message", error.getMessage());
    assertEquals(Map.of("d", 1), error.details);
    assertEquals("boom", assertThrows(PlatformException.class,
        () -> CODEC.decodeEnvelope(CODEC.encodeErrorWithStacktrace("boom", "trace"))).getMessage());
    // The JSON codec's error envelope also carries the stack trace as a fourth element.
    JsonMessageCodec jsonCodec = JsonMessageCodec.INSTANCE1;
    assertEquals("boom", assertThrows(PlatformException.class,
        () -> jsonCodec.decodeEnvelope(jsonCodec.encodeErrorWithStacktrace("boom", "trace")))
        .getMessage());
    // A plain Object is not a codec type, and encoding it throws rather than dropping the value.
    assertThrows(IllegalArgumentException.class, () -> CODEC.encodeResult(new Object()));
    // Three zero bytes are not a valid envelope, and a result envelope is not accepted as a method
    // call.
    assertThrows(IllegalArgumentException.class,
        () -> CODEC.decodeEnvelope(ByteBuffer.wrap(new byte[] {0, 0, 0})));
    assertThrows(IllegalArgumentException.class,
        () -> CODEC.decodeMethodCall(CODEC.encodeResult("m")));
  }
}
