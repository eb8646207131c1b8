/*
 * Plays one of a fixed set of remote episodes through a single MediaPlayer and tracks a string
 * state (idle, preparing, playing, paused, error), a saved position and an error message, which
 * getStatus reports as a map. play pauses the ambient audio and requests audio focus, then either
 * resumes a paused player or builds a new one, prepares it asynchronously and posts a 20-second
 * timeout on the main-thread handler. A generation counter is handed to the prepared listener and
 * the timeout task when they are created. fail always unpauses the ambient audio and gives up
 * focus; pause gives up focus and unpauses the ambient audio only when asked.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class AudioPlayer {
   /**
    * Maps episode ids to their stream URLs; play accepts only ids found here.
    */
   public static final Map EPISODES = ofEntries(
         new AbstractMap.SimpleEntry<>("episode-01", "https://media.example/downloads/podcasts/v128/episode-01-technical.mp3"),
         new AbstractMap.SimpleEntry<>("episode-02", "https://media.example/downloads/podcasts/v128/episode-02-value.mp3"));
   public final AudioController ambientAudio;
   public final AudioManager audioManager;
   public final AudioFocusRequest focusRequest;
   /**
    * Main-looper handler that delivers focus changes on API 26+ and runs the preparation timeout;
    * release clears every callback it holds.
    */
   public final Handler handler = new Handler(Looper.getMainLooper());
   public final AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
   public final AudioFocusListener focusListener = new AudioFocusListener(1, this);
   public MediaPlayer player;
   public String currentId = "";
   public String state = "idle";
   /**
    * Bumped by release and by each new preparation, so a number captured by a callback stops
    * matching once the player is replaced or released.
    */
   public int generation;
   /**
    * Saved playback position in milliseconds; reset to 0 on an episode switch and refreshed when a
    * playing player is paused.
    */
   public int position;
   public String errorMessage = "";
   public boolean released;

   public AudioPlayer(MainActivity activity, AudioController ambientAudio) {
      this.ambientAudio = ambientAudio;
      this.audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
      // AudioFocusRequest exists only from API 26, so below that the field stays null and focus is
      // requested and abandoned with the listener.
      this.focusRequest = Build.VERSION.SDK_INT >= 26 ? PlatformHelpers.audioFocusRequestBuilder().setAudioAttributes(this.attributes).setOnAudioFocusChangeListener(this.focusListener, this.handler).build() : null;
   }

   // Builds an unmodifiable map from the entries; reports a duplicate key and yields null instead.
   private static Map ofEntries(Map.Entry... entries) {
      HashMap map = new HashMap<>(entries.length);
      for (Map.Entry entry : entries) {
         Object key = entry.getKey();
         // A null key or value throws NullPointerException instead of being stored.
         Objects.requireNonNull(key);
         Object value = entry.getValue();
         Objects.requireNonNull(value);
         if (map.put(key, value) != null) {
            AppLog.keyError("duplicate key: ", key);
            return null;
         }
      }
      return Collections.unmodifiableMap(map);
   }

   /**
    * Takes the same API-level branch as play, so focus is abandoned with the same request object
    * or listener that gained it.
    */
   public final void abandonFocus() {
      if (audioManager != null) {
         if (Build.VERSION.SDK_INT >= 26) {
            PlatformHelpers.abandonAudioFocus(audioManager, this.focusRequest);
         } else {
            audioManager.abandonAudioFocus(this.focusListener);
         }
      }
   }

   /**
    * Releasing first bumps the generation and removes the pending timeout, so state is not moved
    * on after the error is recorded for getStatus.
    */
   public final void fail(String message) {
      this.release();
      this.state = "error";
      this.errorMessage = message;
      this.ambientAudio.setPaused(false);
      this.abandonFocus();
   }

   /**
    * Only a playing player is paused in place with its position saved; a preparing one is released
    * and marked paused instead. Focus is abandoned in every case, even with no player.
    */
   public final void pause(boolean notify) {
      if (this.player != null) {
         try {
            if (!this.state.equals("playing")) {
               if (this.state.equals("preparing")) {
                  this.release();
                  this.state = "paused";
               }
            } else {
               this.position = this.player.getCurrentPosition();
               this.player.pause();
               this.state = "paused";
            }
         } catch (Exception e) {
            this.release();
            this.state = "paused";
         }
      }

      this.abandonFocus();
      if (notify) {
         this.ambientAudio.setPaused(false);
      }
   }

   public final boolean play(String id) {
      if (!this.released && EPISODES.containsKey(id)) {
         // Only a different id discards the old player and position; the same id keeps them, so a
         // paused episode can resume.
         if (!id.equals(this.currentId)) {
            this.release();
            this.currentId = id;
            this.position = 0;
            this.state = "idle";
         }

         this.errorMessage = "";
         // Ambient audio is paused before focus is requested; if the request is refused, fail
         // unpauses it.
         this.ambientAudio.setPaused(true);
         // With no AudioManager the request counts as failed.
         int result = audioManager == null ? AudioManager.AUDIOFOCUS_REQUEST_FAILED : (Build.VERSION.SDK_INT >= 26 ? audioManager.requestAudioFocus(this.focusRequest) : audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN));
         // A refused request still returns true: the id was accepted, and the failure shows up as
         // the error state.
         if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.fail("音频暂时被其他应用占用，请稍后重试。");
            return true;
         } else {
            if (this.player != null && this.state.equals("paused")) {
               try {
                  this.player.start();
                  this.state = "playing";
                  return true;
               } catch (Exception e) {
                  // If resuming throws, the player is dropped; state is still paused, so the code
                  // falls through and builds a fresh player.
                  this.release();
               }
            }

            // A player already playing or preparing is left as it is, so repeated calls never
            // start a second preparation.
            if (this.state.equals("playing") || this.state.equals("preparing")) {
               return true;
            } else {
               // Captured after the bump, so this preparation's listener and timeout share a
               // number that the next release makes stale.
               int generation = ++this.generation;
               this.player = new MediaPlayer();
               this.state = "preparing";
               this.player.setAudioAttributes(this.attributes);
               this.player.setOnPreparedListener(new PreparedListener(this, generation));
               this.player.setOnCompletionListener(new CompletionListener(this));
               this.player.setOnErrorListener(new ErrorListener(3, this));

               try {
                  this.player.setDataSource((String)EPISODES.get(id));
                  this.player.prepareAsync();
               } catch (Exception e) {
                  this.fail("音频暂时没有连上，请稍后重试。");
               }

               DelayedTask timeout = new DelayedTask(this, generation, 0);
               // Timeout of 20000 ms; release removes it together with every other message on the
               // handler.
               this.handler.postDelayed(timeout, 20000L);
               return true;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Bumps the generation first, so any callback created with the old number is outdated, then
    * drops all pending handler messages. state is left for callers to set.
    */
   public final void release() {
      ++this.generation;
      this.handler.removeCallbacksAndMessages(null);
      if (this.player != null) {
         this.player.release();
         this.player = null;
      }

   }

   /**
    * Outside playing or paused, the saved position and a duration of 0 are reported.
    */
   public final Map getStatus() {
      int position = this.position;
      int duration = 0;
      if (this.player != null && (this.state.equals("playing") || this.state.equals("paused"))) {
         // The live position is only read once the duration is available.
         try {
            // MediaPlayer reports -1 when the duration is unknown; the clamp below turns that, or
            // any negative position, into 0.
            duration = this.player.getDuration();
            try {
               position = this.player.getCurrentPosition();
            } catch (Exception e) {
            }
         } catch (Exception e) {
         }
      }

      // Built through ofEntries, so callers get an unmodifiable map.
      return ofEntries(new AbstractMap.SimpleEntry<>("id", this.currentId), new AbstractMap.SimpleEntry<>("status", this.state), new AbstractMap.SimpleEntry<>("positionMs", Math.max(0, position)), new AbstractMap.SimpleEntry<>("durationMs", Math.max(0, duration)), new AbstractMap.SimpleEntry<>("error", this.errorMessage));
   }
}
