/*
 * Handles the prepared event for one of three looping players, chosen by kind: 0 for the flight
 * player, 1 for the background player, anything else for the rain player. A matching player has
 * its starting flag cleared, its state marked prepared and looping turned on, and then
 * updatePlayers applies the combined state.
 */
package unnamed;

import android.media.MediaPlayer;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final AudioController controller;

    public MediaPreparedListener(AudioController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (kind) {
            case 0:
                // A player that no longer matches the controller's field is stale and ignored; all
                // three branches check musicState.released, so once it is set no player is marked
                // prepared.
                if (controller.flightPlayer == mediaPlayer && !controller.musicState.released) {
                    controller.flightStarting = false;
                    controller.flightState.prepared = true;
                    mediaPlayer.setLooping(true);
                    controller.updatePlayers();
                    return;
                }
                return;
            case 1:
                if (controller.backgroundPlayer == mediaPlayer) {
                    PlaybackState musicState = controller.musicState;
                    if (!musicState.released) {
                        controller.musicStarting = false;
                        musicState.prepared = true;
                        mediaPlayer.setLooping(true);
                        controller.updatePlayers();
                        return;
                    }
                    return;
                }
                return;
            default:
                if (controller.rainPlayer == mediaPlayer && !controller.musicState.released) {
                    controller.rainStarting = false;
                    controller.rainState.prepared = true;
                    mediaPlayer.setLooping(true);
                    controller.updatePlayers();
                    return;
                }
                return;
        }
    }
}
