/*
 * Serves as MainActivity's audio focus listener, handing focus loss to its cleanup.
 */
package unnamed;

import android.media.AudioManager;

import com.xasri.praxis.MainActivity;

/**
 * Stops the voice playback when another app takes the audio focus.
 */
public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public final MainActivity activity;

    public AudioFocusChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both permanent and transient loss call releaseResources, which also answers a waiting
        // play; ducking or regained focus leave playback running.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            activity.releaseResources();
        }
    }
}
