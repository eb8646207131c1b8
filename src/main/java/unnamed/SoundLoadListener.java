/*
 * Records a sound as loaded only when it came from the owner's current pool, loaded with status 0,
 * while music state is not released.
 */
package unnamed;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

  public final AudioController owner;

  public SoundLoadListener(AudioController owner) {
    this.owner = owner;
  }

  @Override
  public final void onLoadComplete(SoundPool pool, int id, int status) {
    if (owner.soundPool == pool
            && status == 0
            && !owner.musicState.released) {
      owner.loadedSounds.add(id);
    }
  }
}
