package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The webview plugin's registrar: the messenger, the instance registry and the main thread its
 * APIs share. It takes the outcome of the pigeon_newInstance calls its codec makes and logs a
 * failure.
 */
public final class PluginContext implements ResultCallback {
    public final Context androidContext;
    public final PluginMessenger messenger;
    public final InstanceRegistry instances;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PigeonCodec codec = new PigeonCodec(this);

    public PluginContext(Context androidContext, PluginMessenger messenger, InstanceRegistry instances) {
        this.androidContext = androidContext;
        this.messenger = messenger;
        this.instances = instances;
    }

    public PigeonCodec messageCodec() {
        return codec;
    }

    /** Runs the task on the main thread. */
    public void post(Runnable task) {
        mainHandler.post(task);
    }

    /** Logs a call to Dart that failed. */
    public static void reportError(Throwable error) {
        Log.e("PluginContext", "A call to Dart failed", error);
    }

    @Override
    public void onError(ErrorResponse response) {
        if (response.isFailure()) {
            Log.e("PluginContext", "Dart did not take a new instance", ((FailureResult) response.value).error);
        }
    }
}
