/*
 * Drives the app's audio controller through the host's method calls under Robolectric and checks
 * the players, focus flags and answers it leaves behind. Before each test a fresh host accepts
 * privacy consent, and only then is the activity's audio controller captured. Tests issue calls
 * such as backgroundMusic, rainAmbient, lifecycle, dreamFlightAudio, podcast and speech methods.
 * They advance the main looper with AppHost.idle so that preparation and timers run. Then they
 * read the controller's fields directly. ShadowSoundMixer.events is static, so tests clear it
 * before recording sound-effect plays.
 */
package cn.miaomiao.meow_mobile_preview;

import static cn.miaomiao.meow_mobile_preview.WebSurfaceTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.AudioController;
import unnamed.AudioPlayer;
import unnamed.PlatformException;

/** Lifecycle, music and rain, dream flight, podcast, speech, noisy output and focus. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
  AppHost host;
  AudioController audio;

  /**
   * Consent has to come first: without it the host answers other calls with privacy_required, and
   * refusal leaves appAudio null, so audio is read only after acceptance.
   */
  @Before
  public void consent() throws Exception {
    host = new AppHost();
    host.call("setPrivacyConsent", AppHost.fromJson("{\"version\":\"2026-11-11\",\"accepted\":true}"));
    audio = host.activity.appAudio;
  }

  /**
   * A null json sends null arguments instead of parsing, which is how argument-less calls such as
   * podcastPause are made.
   */
  Object call(String method, String json) throws Exception {
    return host.call(method, json == null ? null : AppHost.fromJson(json));
  }

  /**
   * This is null-tolerant because the controller drops players, for example flightPlayer once the
   * flight ends, and assertions must still read false.
   */
  static boolean playing(MediaPlayer player) {
    return player != null && player.isPlaying();
  }

  Map<?, ?> podcast() throws Exception {
    return (Map<?, ?>) call("podcastState", null);
  }

  /**
   * The resumed lifecycle marks the app foreground, and the 500 ms idle gives both players time to
   * prepare and start before tests assert on them.
   */
  void musicAndRain() throws Exception {
    call("backgroundMusic", "true");
    call("rainAmbient", "true");
    call("lifecycle", "\"resumed\"");
    AppHost.idle(500);
  }

  @Test
  public void lifecycleJob() throws Exception {
    // The web surface with id 1 is created so the pause and resume that follow reach its WebView.
    host.view("meow/web-surface", 1, AppHost.fromJson("{}"));
    musicAndRain();
    // send collects the answer into the returned list, so the pending speech call can be checked
    // after the pause answers it false.
    List<Object> speech = send(host, "audioSpeak", "{\"text\":\"你好\",\"utteranceId\":\"u1\"}");
    assertNull(call("lifecycle", "\"paused\""));
    assertEquals(Arrays.asList(false), speech);
    assertFalse(audio.musicState.foreground);
    assertFalse(playing(audio.backgroundPlayer));
    assertTrue(shadowOf(host.webView(1)).wasOnPauseCalled());
    call("lifecycle", "\"resumed\"");
    assertTrue(audio.musicState.foreground);
    assertTrue(playing(audio.backgroundPlayer));
    assertTrue(shadowOf(host.webView(1)).wasOnResumeCalled());
  }

  @Test
  public void musicAndRainJob() throws Exception {
    musicAndRain();
    assertTrue(playing(audio.backgroundPlayer));
    assertTrue(playing(audio.rainPlayer));
    // Starting music must have requested audio focus from the system AudioManager.
    AudioManager manager = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
    assertNotNull(shadowOf(manager).getLastAudioFocusRequest());
    assertTrue(audio.musicState.hasFocus);
    call("backgroundMusic", "false");
    // Turning music off is persisted, and the default of true makes the assertion fail if the key
    // was never written.
    assertFalse(host.activity.getSharedPreferences("meow-device-audio", 0).getBoolean("backgroundMusicEnabled", true));
    assertFalse(playing(audio.backgroundPlayer));
    assertTrue(playing(audio.rainPlayer));
    call("rainAmbient", "false");
    assertFalse(playing(audio.rainPlayer));
  }

  @Test
  public void noisyOutputAndFocusJob() throws Exception {
    musicAndRain();
    // Ducking lowers music to a quarter volume without pausing it, and a later gain restores full
    // volume.
    host.focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
    assertEquals(0.25f, shadowOf(audio.backgroundPlayer).getLeftVolume(), 0.001f);
    assertTrue(playing(audio.backgroundPlayer));
    host.focus(AudioManager.AUDIOFOCUS_GAIN);
    assertEquals(1f, shadowOf(audio.backgroundPlayer).getLeftVolume(), 0.001f);
    host.focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
    assertFalse(playing(audio.backgroundPlayer));
    host.focus(AudioManager.AUDIOFOCUS_GAIN);
    assertTrue(playing(audio.backgroundPlayer));

    // Noisy output stops both players and also gives up focus, so hasFocus reads false.
    host.broadcast(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    assertFalse(playing(audio.backgroundPlayer));
    assertFalse(playing(audio.rainPlayer));
    assertFalse(audio.musicState.hasFocus);

    // The podcast pauses on noisy output and on focus loss.
    call("podcastPlay", "{\"id\":\"episode-01\"}");
    AppHost.idle(500);
    host.broadcast(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    assertEquals("paused", podcast().get("status"));
    // Playing again after the noisy pause reports playing at once, with no idle needed, because
    // the prepared player is reused.
    call("podcastPlay", "{\"id\":\"episode-01\"}");
    assertEquals("playing", podcast().get("status"));
    // A permanent focus loss pauses the podcast just as noisy output does.
    host.focus(AudioManager.AUDIOFOCUS_LOSS);
    assertEquals("paused", podcast().get("status"));
  }

  @Test
  public void dreamFlightJob() throws Exception {
    musicAndRain();
    call("dreamFlightAudio", "{\"active\":true,\"playing\":true,\"enabled\":true}");
    AppHost.idle(500);
    assertTrue(playing(audio.flightPlayer));
    // Music and rain stay paused while the flight is active.
    assertFalse(playing(audio.backgroundPlayer));
    assertFalse(playing(audio.rainPlayer));
    // Collision outranks collect; a brief focus loss ducks the effects; an unknown name plays
    // nothing; stop pauses.
    ShadowSoundMixer.events.clear();
    // Each effect call answers null even for the unknown name, so the recorded events alone show
    // what played.
    for (String effect : new String[] {"collect", "collision", "explode"}) assertNull(call("dreamFlightEffect", "\"" + effect + "\""));
    host.focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
    call("dreamFlightEffect", "\"collect\"");
    call("dreamFlightEffect", "\"stop\"");
    // Collect uses sound id 1 at priority 1 and collision uses id 2 at priority 2. Explode records
    // nothing. During the duck, collect plays at 0.12, which is 0.48 × 0.25, the same quarter
    // factor music gets. Stop records paused.
    assertEquals(Arrays.asList("played: id 1 volume 0.48 priority 1", "played: id 2 volume 0.48 priority 2",
        "played: id 1 volume 0.12 priority 1", "paused"), ShadowSoundMixer.events);
    // Disabling keeps the flight player but pauses it, while deactivating releases it and the
    // sound pool and lets music resume.
    call("dreamFlightAudio", "{\"active\":true,\"playing\":true,\"enabled\":false}");
    assertFalse(playing(audio.flightPlayer));
    call("dreamFlightAudio", "{\"active\":false,\"playing\":false,\"enabled\":true}");
    assertNull(audio.flightPlayer);
    assertNull(audio.soundPool);
    assertTrue(playing(audio.backgroundPlayer));
    ShadowSoundMixer.events.clear();
    call("dreamFlightEffect", "\"collision\"");
    // Once the pool is released, effects are ignored rather than failing.
    assertEquals(Arrays.asList(), ShadowSoundMixer.events);
  }

  @Test
  public void podcastJob() throws Exception {
    assertNull(call("podcastPlay", "{\"id\":\"episode-01\"}"));
    // podcastPlay answers null at once and the status stays preparing until the looper runs.
    assertEquals("preparing", podcast().get("status"));
    AppHost.idle(500);
    call("podcastSeek", "{\"positionMs\":30000}");
    call("podcastPause", null);
    // The duration of 60000 ms comes from the media info the Robolectric media player reports for
    // the source.
    assertEquals("{id=episode-01, error=, durationMs=60000, status=paused, positionMs=30000}", podcast().toString());
    // An unknown episode id is answered with an invalid_episode error, not a null answer.
    assertEquals("invalid_episode", ((PlatformException) call("podcastPlay", "{\"id\":\"episode-99\"}")).code);
    call("podcastStop", null);
    // Stop resets every field, leaving empty id and error, zero duration and position, and idle.
    assertEquals("{id=, error=, durationMs=0, status=idle, positionMs=0}", podcast().toString());
  }

  @Test
  public void podcastRules() throws Exception {
    AudioPlayer podcast = host.activity.podcastPlayer;
    call("podcastPlay", "{\"id\":\"episode-01\"}");
    // The listener of the first player is kept so it can be fired after that player has been
    // dropped.
    MediaPlayer.OnPreparedListener old = shadowOf(podcast.player).getOnPreparedListener();
    // Pausing while preparing drops the player; playing again builds a new one.
    call("podcastPause", null);
    assertNull(podcast.player);
    assertEquals("paused", podcast().get("status"));
    call("podcastPlay", "{\"id\":\"episode-01\"}");
    // The stale listener firing with the new player leaves the status at preparing, so a late
    // callback from the dropped player does not start playback.
    old.onPrepared(podcast.player);
    assertEquals("preparing", podcast().get("status"));
    AppHost.idle(500);
    assertEquals("playing", podcast().get("status"));

    // Clamped to [0, duration] (paused, so the end of the episode does not complete it).
    call("podcastPause", null);
    call("podcastSeek", "{\"positionMs\":900000}");
    // With a 60000 ms duration, 900000 is clamped down to 60000 and -5 up to 0.
    assertEquals(60000, podcast().get("positionMs"));
    call("podcastSeek", "{\"positionMs\":-5}");
    assertEquals(0, podcast().get("positionMs"));

    // A source that never prepares: the 20 s watchdog reports an error.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, -1));
    call("podcastPlay", "{\"id\":\"episode-02\"}");
    // At 19 s the source is still preparing, and one more second reaches the 20 s limit, which
    // sets error, fills the message and releases the player.
    AppHost.idle(19_000);
    assertEquals("preparing", podcast().get("status"));
    AppHost.idle(1_000);
    assertEquals("error", podcast().get("status"));
    assertFalse(((String) podcast().get("error")).isEmpty());
    assertNull(podcast.player);
  }

  @Test
  public void speechJob() throws Exception {
    // A non-empty text is answered true, while empty text is refused with tts_unavailable.
    assertEquals(true, call("audioSpeak", "{\"text\":\"你好\",\"utteranceId\":\"u1\"}"));
    assertEquals("tts_unavailable", ((PlatformException) call("audioSpeak", "{\"text\":\"\",\"utteranceId\":\"u2\"}")).code);
  }

  @Test
  public void speechAnsweredOnce() throws Exception {
    // audioStop answers the waiting call false; the engine's later onDone finds nothing.
    List<Object> first = send(host, "audioSpeak", "{\"text\":\"一\",\"utteranceId\":\"u1\"}");
    // audioStop answers null itself, and the idle lets any later engine callback run, which must
    // not answer the first call a second time.
    assertNull(call("audioStop", null));
    AppHost.idle(1_000);
    assertEquals(Arrays.asList(false), first);
    // The same id again: the older call is answered false, the newer one true when spoken.
    first = send(host, "audioSpeak", "{\"text\":\"一\",\"utteranceId\":\"u1\"}");
    List<Object> second = send(host, "audioSpeak", "{\"text\":\"二\",\"utteranceId\":\"u1\"}");
    // After the idle, each list holds exactly one answer, so each call is answered once.
    AppHost.idle(1_000);
    assertEquals(Arrays.asList(false), first);
    assertEquals(Arrays.asList(true), second);
  }
}
