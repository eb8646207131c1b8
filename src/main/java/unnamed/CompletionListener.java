package unnamed;

import android.media.MediaPlayer;

/**
 * At the end of an episode the player is released and the podcast goes back to idle at position
 * 0, keeping its id; the ambient players are unpaused and focus is given up.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer owner;

    public CompletionListener(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (owner.player != mediaPlayer) {
            return;
        }
        owner.release();
        owner.position = 0;
        owner.state = "idle";
        owner.ambientAudio.setPaused(false);
        owner.abandonFocus();
    }
}
