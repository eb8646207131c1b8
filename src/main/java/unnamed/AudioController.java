/*
 * Plays background music, a rain ambience, a flight loop and two short effects, and decides from
 * shared flags which of them should sound. Callers set active, playing, effectsEnabled and paused
 * through updateEnvironment and setPaused. updatePlayers then creates and asynchronously prepares
 * whichever MediaPlayer is wanted, and asks for audio focus once one is prepared. updateVolumes
 * copies the music PlaybackState onto the rain and flight states, then starts, pauses or re-levels
 * each prepared player. release shuts everything down and sets released flags that make
 * updatePlayers return at once.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import java.util.HashSet;

public final class AudioController {
    public final MainActivity activity;
    public final AudioManager audioManager;
    /**
     * Private preferences file; only backgroundMusicEnabled is read from it here, once, in the
     * constructor.
     */
    public final SharedPreferences prefs;

    public MediaPlayer backgroundPlayer;
    public MediaPlayer flightPlayer;
    public MediaPlayer rainPlayer;
    public SoundPool soundPool;
    public boolean active;
    /**
     * Set when setting up the flight or rain player throws. Nothing in this class clears them, so
     * that player is not tried again. The background player has no such flag and is retried on
     * each updatePlayers call.
     */
    public boolean flightFailed;
    public boolean rainFailed;
    /**
     * Set when a player is created, so updatePlayers does not create another while prepareAsync is
     * pending. The release methods clear them.
     */
    public boolean flightStarting;
    public boolean rainStarting;
    public boolean playing;
    /**
     * SoundPool ids returned by load. 0 means none: releaseSoundPool resets them to 0, and
     * playEffect treats 0 as unknown.
     */
    public int collectSoundId;
    public int collisionSoundId;
    public AudioFocusRequest focusRequest;

    public final PlaybackState musicState = new PlaybackState();
    public final AudioAttributes attributes =
            new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
    /**
     * Ids of sounds that have finished loading; playEffect skips any id not held here.
     */
    public final HashSet loadedSounds = new HashSet();
    public boolean effectsEnabled = true;
    public final PlaybackState flightState = new PlaybackState();
    public final PlaybackState rainState = new PlaybackState();
    public boolean musicStarting = false;
    /**
     * True only while a focus request was granted; abandonFocus and updatePlayers keep
     * musicState.hasFocus equal to it.
     */
    public boolean audioFocusHeld = false;
    public final NoisyReceiver noisyReceiver = new NoisyReceiver(this);
    public final AudioFocusListener focusListener = new AudioFocusListener(0, this);

    public AudioController(MainActivity activity) {
        this.activity = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.prefs = activity.getSharedPreferences("meow-device-audio", Context.MODE_PRIVATE);
        // Rain starts disabled; music follows the saved preference and defaults to on.
        rainState.enabled = false;
        musicState.enabled = prefs.getBoolean("backgroundMusicEnabled", true);
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED; older levels
        // use the overload without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            PlatformHelpers.registerReceiverNotExported(activity, noisyReceiver,
                    new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } else {
            activity.registerReceiver(noisyReceiver,
                    new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
    }

    public final void abandonFocus() {
        // Focus is abandoned only if it was held, and on API 26+ the saved request object is
        // passed back. The flags below are cleared even when nothing was held.
        if (audioFocusHeld && audioManager != null) {
            if (Build.VERSION.SDK_INT >= 26 && focusRequest != null) {
                PlatformHelpers.abandonAudioFocus(audioManager, focusRequest);
            } else {
                audioManager.abandonAudioFocus(focusListener);
            }
        }
        audioFocusHeld = false;
        musicState.hasFocus = false;
        musicState.ducked = false;
    }

    public final void release() {
        // Released flags are set first, so any later updatePlayers call returns without rebuilding
        // players.
        musicState.released = true;
        rainState.released = true;
        releaseMusicPlayer();
        releaseRainPlayer();
        releaseFlightPlayer();
        releaseSoundPool();
        abandonFocus();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a second release call throws here.
        activity.unregisterReceiver(noisyReceiver);
    }

    public final void playEffect(String eventName) {
        if (soundPool == null) {
            return;
        }
        // "stop" pauses every active effect stream and skips all the gating checks below.
        if ("stop".equals(eventName)) {
            soundPool.autoPause();
            return;
        }
        // Effects share the music switch and its focus, so turning music off also silences them.
        if (!musicState.released && musicState.foreground && active && effectsEnabled
                && musicState.enabled && musicState.hasFocus && !musicState.paused) {
            int soundId = 0;
            if ("collect".equals(eventName)) {
                soundId = collectSoundId;
            } else if ("collision".equals(eventName)) {
                soundId = collisionSoundId;
            }
            // An unknown event name leaves soundId at 0, as does a pool whose ids were reset, and
            // ids still loading are not in loadedSounds. All three cases return silently.
            if (soundId == 0 || !loadedSounds.contains(soundId)) {
                return;
            }
            // Effects play quieter while ducked.
            float gain = musicState.ducked ? 0.12f : 0.48f;
            // Priority 2 lets a collision win over collect sounds when all 3 streams of the pool
            // are busy. Loop 0 plays the sound once, at normal rate 1.0.
            soundPool.play(soundId, gain, gain, "collision".equals(eventName) ? 2 : 1, 0, 1.0f);
        }
    }

    public final void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Cleared even when there is no pool, so stale ids never match a newly built pool.
        loadedSounds.clear();
        collisionSoundId = 0;
        collectSoundId = 0;
    }

    public final void releaseFlightPlayer() {
        flightState.prepared = false;
        flightStarting = false;
        if (flightPlayer != null) {
            flightPlayer.release();
            flightPlayer = null;
        }
    }

    public final void releaseMusicPlayer() {
        musicState.prepared = false;
        musicStarting = false;
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
    }

    public final void releaseRainPlayer() {
        rainState.prepared = false;
        rainStarting = false;
        if (rainPlayer != null) {
            rainPlayer.release();
            rainPlayer = null;
        }
    }

    /**
     * Applies the current flags to each prepared player without creating any; players not yet
     * prepared are left alone until a later call.
     */
    public final void updateVolumes() {
        if (soundPool != null
                && (!musicState.foreground || !musicState.enabled || !effectsEnabled
                || musicState.paused || musicState.released)) {
            soundPool.autoPause();
        }
        // Rain mirrors the music state except for foreground, which is true only outside the
        // active game, so rain and the flight loop are never both in the foreground.
        rainState.foreground = musicState.foreground && !active;
        rainState.hasFocus = musicState.hasFocus;
        rainState.ducked = musicState.ducked;
        rainState.paused = musicState.paused;
        rainState.released = musicState.released;
        if (rainPlayer != null && rainState.prepared) {
            try {
                // Rain plays at a fixed fraction of its state volume: a volume() of 1.0 sets the
                // player to about 0.414.
                float volume = rainState.volume() * 0.41379312f;
                rainPlayer.setVolume(volume, volume);
                if (rainState.shouldPlay()) {
                    if (!rainPlayer.isPlaying()) {
                        rainPlayer.start();
                    }
                } else if (rainPlayer.isPlaying()) {
                    rainPlayer.pause();
                }
            } catch (IllegalStateException e) {
                releaseRainPlayer();
            }
        }

        // Flight needs effects on as well as music. It counts as foreground only while active and
        // playing.
        flightState.enabled = musicState.enabled && effectsEnabled;
        flightState.foreground = musicState.foreground && active && playing;
        flightState.hasFocus = musicState.hasFocus;
        flightState.ducked = musicState.ducked;
        flightState.paused = musicState.paused;
        flightState.released = musicState.released;
        if (flightPlayer != null && flightState.prepared) {
            try {
                // A volume() of 1.0 sets the flight loop to 0.65 on both channels.
                float volume = flightState.volume() * 0.65f;
                flightPlayer.setVolume(volume, volume);
                if (flightState.shouldPlay()) {
                    if (!flightPlayer.isPlaying()) {
                        flightPlayer.start();
                    }
                } else if (flightPlayer.isPlaying()) {
                    flightPlayer.pause();
                }
            } catch (IllegalStateException e) {
                releaseFlightPlayer();
            }
        }

        if (backgroundPlayer != null && musicState.prepared) {
            try {
                backgroundPlayer.setVolume(musicState.volume(), musicState.volume());
                // Background music plays only outside the active game; during the game the player
                // is paused but kept prepared.
                if (musicState.shouldPlay() && !active) {
                    if (!backgroundPlayer.isPlaying()) {
                        backgroundPlayer.start();
                    }
                } else if (backgroundPlayer.isPlaying()) {
                    backgroundPlayer.pause();
                }
            } catch (IllegalStateException e) {
                releaseMusicPlayer();
            }
        }
    }


    /**
     * Stores the three game flags, builds the effect pool on entering an active game with effects
     * on, then lets updatePlayers act on the new flags.
     */
    public final void updateEnvironment(boolean active, boolean playing, boolean effectsEnabled) {
        this.active = active;
        this.playing = playing;
        this.effectsEnabled = effectsEnabled;
        // The pool is released whenever active turns false, so each new active stretch builds it
        // and loads both sounds again.
        if (active && effectsEnabled && soundPool == null) {
            SoundPool pool = new SoundPool.Builder()
                    .setMaxStreams(3)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            soundPool = pool;
            pool.setOnLoadCompleteListener(new SoundLoadListener(this));
            // The descriptors are open while load is called and closed when the block exits. If
            // either open or load throws, the whole pool is released, and the next qualifying call
            // tries again.
            try (
                    AssetFileDescriptor collect = activity.getAssets().openFd(
                            "flutter_assets/assets/native/dream-flight-v71/collect.wav");
                    AssetFileDescriptor collision = activity.getAssets().openFd(
                            "flutter_assets/assets/native/dream-flight-v71/collision.wav")
            ) {
                collectSoundId = pool.load(collect, 1);
                collisionSoundId = pool.load(collision, 1);
            } catch (Exception e) {
                Log.w("MeowMusic", "Flight effects unavailable", e);
                releaseSoundPool();
            }
        }
        if (!active || !effectsEnabled) {
            if (soundPool != null) {
                soundPool.autoPause();
            }
        }
        // updatePlayers runs before the pool and flight player are released; with active false it
        // no longer wants the flight loop.
        updatePlayers();
        if (!active) {
            releaseFlightPlayer();
            releaseSoundPool();
        }
    }


    /**
     * Pausing changes only the gating and keeps every player prepared, so resuming needs no new
     * preparation.
     */
    public final void setPaused(boolean paused) {
        musicState.paused = paused;
        updateVolumes();
    }

    /**
     * Creates any wanted player that is missing and requests focus once something wanted is
     * prepared. Unless released, it finishes with updateVolumes.
     */
    public final void updatePlayers() {
        if (musicState.released) {
            return;
        }
        // Example: active, playing, effects and music all true gives wantFlight true and wantRain
        // false. With active false and music enabled, wantRain is true even though
        // rainState.enabled starts false.
        boolean wantFlight = active && playing && effectsEnabled && musicState.enabled;
        boolean wantRain = !active && (musicState.enabled || rainState.enabled);
        // When nothing is wanted, or the app is not in the foreground, focus is given up, no
        // players are created, and updateVolumes re-applies the flags.
        if (!wantRain && !wantFlight || !musicState.foreground) {
            abandonFocus();
            updateVolumes();
            return;
        }
        // The background track is tied to wantRain, so it is prepared only outside the active
        // game. A failure here only releases the player, so the next call tries again.
        if (wantRain && musicState.enabled && backgroundPlayer == null && !musicStarting) {
            musicStarting = true;
            backgroundPlayer = new MediaPlayer();
            backgroundPlayer.setAudioAttributes(attributes);
            backgroundPlayer.setOnPreparedListener(new MediaPreparedListener(this, 1));
            backgroundPlayer.setOnErrorListener(new ErrorListener(1, this));
            try (AssetFileDescriptor fd = activity.getAssets().openFd(
                    "flutter_assets/assets/native/background-music.m4a")) {
                backgroundPlayer.setDataSource(fd.getFileDescriptor(),
                        fd.getStartOffset(), fd.getLength());
                // prepareAsync returns at once; readiness is reported later to the prepared
                // listener built with 1.
                backgroundPlayer.prepareAsync();
            } catch (Exception e) {
                Log.w("MeowMusic", "Cannot prepare background track", e);
                releaseMusicPlayer();
            }
        }
        if (wantRain && rainState.enabled && rainPlayer == null && !rainStarting
                && !rainFailed) {
            rainStarting = true;
            rainPlayer = new MediaPlayer();
            rainPlayer.setAudioAttributes(attributes);
            rainPlayer.setOnPreparedListener(new MediaPreparedListener(this, 2));
            rainPlayer.setOnErrorListener(new ErrorListener(2, this));
            try (AssetFileDescriptor fd = activity.getAssets().openFd(
                    "flutter_assets/assets/native/rain-ambient.m4a")) {
                rainPlayer.setDataSource(fd.getFileDescriptor(),
                        fd.getStartOffset(), fd.getLength());
                rainPlayer.prepareAsync();
            } catch (Exception e) {
                Log.w("MeowMusic", "Rain unavailable", e);
                rainFailed = true;
                releaseRainPlayer();
            }
        }
        if (wantFlight && flightPlayer == null && !flightStarting && !flightFailed) {
            flightStarting = true;
            flightPlayer = new MediaPlayer();
            flightPlayer.setAudioAttributes(attributes);
            flightPlayer.setOnPreparedListener(new MediaPreparedListener(this, 0));
            flightPlayer.setOnErrorListener(new ErrorListener(0, this));
            try (AssetFileDescriptor fd = activity.getAssets().openFd(
                    "flutter_assets/assets/native/dream-flight-v71/flight-loop.m4a")) {
                flightPlayer.setDataSource(fd.getFileDescriptor(),
                        fd.getStartOffset(), fd.getLength());
                flightPlayer.prepareAsync();
            } catch (Exception e) {
                flightFailed = true;
                releaseFlightPlayer();
            }
        }
        // Focus is requested only after a wanted player is prepared and only while it is not
        // already held. A denied request leaves audioFocusHeld false, so the next call asks again.
        if ((wantFlight && flightState.prepared || wantRain && (musicState.enabled
                && musicState.prepared || rainState.enabled && rainState.prepared))
                && !audioFocusHeld && audioManager != null) {
            int result;
            if (Build.VERSION.SDK_INT >= 26) {
                // The request is built once and reused, so abandonFocus can pass the same object
                // back. Its callbacks arrive on the main looper.
                if (focusRequest == null) {
                    focusRequest = PlatformHelpers.audioFocusRequestBuilder()
                            .setAudioAttributes(attributes)
                            .setOnAudioFocusChangeListener(focusListener,
                                    new Handler(Looper.getMainLooper()))
                            .build();
                }
                result = audioManager.requestAudioFocus(focusRequest);
            } else {
                result = audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            audioFocusHeld = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            musicState.hasFocus = audioFocusHeld;
        }
        updateVolumes();
    }
}
