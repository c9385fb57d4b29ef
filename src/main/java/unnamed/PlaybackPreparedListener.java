package unnamed;

import android.media.MediaPlayer;

import com.xasri.praxis.MainActivity;

/**
 * Starts the voice once the player has prepared it.
 */
public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MainActivity activity;

    public PlaybackPreparedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }
}
