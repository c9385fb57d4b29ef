/*
 * Reports a MediaPlayer failure to the play call still waiting on the activity.
 */
package unnamed;

import android.media.MediaPlayer;

import com.xasri.praxis.MainActivity;

/**
 * The player failed: frees it and answers the waiting play with playback_failed.
 */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;

    public PlaybackErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        MethodResult result = activity.audioResult;
        // Taken and cleared before anything else, so this listener answers the waiting result at
        // most once.
        activity.audioResult = null;
        activity.releaseResources();
        if (result != null) result.error("playback_failed", "Voice playback failed.", null);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
