package unnamed;

import android.media.MediaPlayer;

/**
 * Starts the podcast once its player is prepared, at the stored position. A callback from an
 * older attempt (another generation or player) is ignored.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer owner;
    public final int generation;

    public PreparedListener(AudioPlayer owner, int generation) {
        this.owner = owner;
        this.generation = generation;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (owner.generation != generation || owner.player != mediaPlayer) {
            return;
        }
        try {
            if (owner.position > 0) {
                mediaPlayer.seekTo(owner.position);
            }
            mediaPlayer.start();
            owner.state = "playing";
        } catch (Exception e) {
            owner.fail("音频暂时没有连上，请稍后重试。");
        }
    }
}
