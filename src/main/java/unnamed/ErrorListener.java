package unnamed;

import android.media.MediaPlayer;

/**
 * kind picks the player: 0 flight, 1 background music, 2 rain (all of an AudioController), 3 the
 * podcast of an AudioPlayer. An error from a player that is no longer the current one is
 * ignored. The error always counts as handled.
 */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final Object owner;

    public ErrorListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (kind) {
            case 0: {
                AudioController controller = (AudioController) owner;
                if (controller.flightPlayer == mediaPlayer) {
                    controller.flightFailed = true;
                    controller.releaseFlightPlayer();
                }
                break;
            }
            case 1: {
                // Music has no failure flag, so it is tried again on the next updatePlayers.
                AudioController controller = (AudioController) owner;
                if (controller.backgroundPlayer == mediaPlayer) {
                    controller.releaseMusicPlayer();
                }
                break;
            }
            case 2: {
                AudioController controller = (AudioController) owner;
                if (controller.rainPlayer == mediaPlayer) {
                    controller.rainFailed = true;
                    controller.releaseRainPlayer();
                }
                break;
            }
            default: {
                AudioPlayer player = (AudioPlayer) owner;
                if (player.player == mediaPlayer) {
                    player.fail("音频暂时没有连上，请稍后重试。");
                }
                break;
            }
        }
        return true;
    }
}
