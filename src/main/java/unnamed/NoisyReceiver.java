package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * When the audio output is about to become noisy (headphones unplugged), pauses the podcast and
 * gives up focus, which pauses the ambient players.
 */
public final class NoisyReceiver extends BroadcastReceiver {
    public final AudioController owner;

    public NoisyReceiver(AudioController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            AudioPlayer podcast = owner.activity.podcastPlayer;
            if (podcast != null) {
                podcast.pause(true);
            }
            owner.abandonFocus();
            owner.updateVolumes();
        }
    }
}
