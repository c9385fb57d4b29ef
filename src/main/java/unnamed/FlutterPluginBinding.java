package unnamed;

import android.content.Context;

/**
 * What a plugin gets from the engine when attached: a is the application context.
 */
public final class FlutterPluginBinding {
    public final Context a;

    public FlutterPluginBinding(Context context) {
        this.a = context;
    }
}
