/*
 * Turns Android audio focus changes into actions on owner, chosen by kind: kind 0 adjusts an
 * AudioController's music state and then reapplies volumes, and every other kind only pauses an
 * AudioPlayer on permanent or transient loss.
 */
package unnamed;

import android.media.AudioManager;

/**
 * kind 0 follows focus for an AudioController's ambient players; kind 1 pauses an AudioPlayer
 * when it loses focus.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int kind;
    public final Object owner;

    public AudioFocusListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (kind) {
            case 0: {
                AudioController controller = (AudioController) owner;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        controller.musicState.hasFocus = true;
                        controller.musicState.ducked = false;
                        break;
                    // Ducking sets only ducked and leaves hasFocus as it was, so a later GAIN
                    // clears ducked.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        controller.musicState.ducked = true;
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        controller.musicState.hasFocus = false;
                        break;
                    // Permanent loss goes through abandonFocus instead of setting the flags here.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        controller.abandonFocus();
                        break;
                    default:
                        break;
                }
                // Every change is applied to the players at once.
                controller.updateVolumes();
                return;
            }
            // Any kind other than 0 lands here; duck losses and gains are ignored, and the player
            // is not resumed when focus returns.
            default:
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    ((AudioPlayer) owner).pause(true);
                }
                return;
        }
    }
}
