package unnamed;

import android.media.MediaPlayer;

import com.xasri.praxis.MainActivity;

/**
 * The voice played to its end: frees the player and answers the waiting play.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public PlaybackCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.releaseResources();
    }
}
