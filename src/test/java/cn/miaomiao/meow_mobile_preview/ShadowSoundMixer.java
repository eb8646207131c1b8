package cn.miaomiao.meow_mobile_preview;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Stand-in for the device's sound mixer behind SoundPool (registered in robolectric.properties):
 * a load from an asset descriptor gets the pool's next id and completes (status 0) on the main
 * looper, as the device reports it; each play and pause is kept in {@link #events}.
 */
@Implements(SoundPool.class)
public class ShadowSoundMixer extends ShadowSoundPool {
  /** What the mixer was told, in order: "played: id I volume V priority P" or "paused". */
  public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

  @RealObject SoundPool pool;
  private SoundPool.OnLoadCompleteListener listener;
  private int lastId;

  @Override
  @Implementation
  protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
    super.setOnLoadCompleteListener(listener);
    this.listener = listener;
  }

  @Implementation
  protected int load(AssetFileDescriptor descriptor, int priority) {
    int id = ++lastId;
    SoundPool.OnLoadCompleteListener loaded = listener;
    if (loaded != null) new Handler(Looper.getMainLooper()).post(() -> loaded.onLoadComplete(pool, id, 0));
    return id;
  }

  @Implementation
  protected int play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
    events.add("played: id " + soundId + " volume " + leftVolume + " priority " + priority);
    return events.size();
  }

  @Implementation
  protected void autoPause() {
    events.add("paused");
  }
}
