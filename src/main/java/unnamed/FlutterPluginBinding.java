package unnamed;

import android.content.Context;

/**
 * What a plugin gets from the engine when attached: the application context.
 */
public final class FlutterPluginBinding {
    public final Context applicationContext;

    public FlutterPluginBinding(Context context) {
        this.applicationContext = context;
    }
}
