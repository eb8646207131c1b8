package unnamed;

import android.media.MediaPlayer;

/**
 * kind picks the player: 0 is flight, 1 is background, and any other value is rain.
 */
public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final AudioController controller;

    public MediaPreparedListener(AudioController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        final AudioController ambientMusicController = this.controller;
        switch (kind) {
            case 0:
                // A prepare callback from a player that has since been replaced is ignored, as is
                // one after music was released. Otherwise the player is marked ready, set to loop,
                // and all players are refreshed.
                if (ambientMusicController.flightPlayer == mediaPlayer && !ambientMusicController.musicState.released) {
                    ambientMusicController.flightStarting = false;
                    ambientMusicController.flightState.prepared = true;
                    mediaPlayer.setLooping(true);
                    ambientMusicController.updatePlayers();
                    return;
                }
                return;
            case 1:
                if (ambientMusicController.backgroundPlayer == mediaPlayer) {
                    PlaybackState musicState = ambientMusicController.musicState;
                    if (!musicState.released) {
                        ambientMusicController.musicStarting = false;
                        musicState.prepared = true;
                        mediaPlayer.setLooping(true);
                        ambientMusicController.updatePlayers();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Like the flight case, this checks musicState.released rather than a release flag
                // of its own.
                if (ambientMusicController.rainPlayer == mediaPlayer && !ambientMusicController.musicState.released) {
                    ambientMusicController.rainStarting = false;
                    ambientMusicController.rainState.prepared = true;
                    mediaPlayer.setLooping(true);
                    ambientMusicController.updatePlayers();
                    return;
                }
                return;
        }
    }
}
