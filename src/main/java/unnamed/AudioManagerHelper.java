package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Audio focus requests (Android 8 and later).
 */
public final class AudioManagerHelper {
    private AudioManagerHelper() {}

    /** A request for short focus that lets others lower their volume meanwhile. */
    public static AudioFocusRequest.Builder newFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }
}
