package unnamed;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView the plugin builds.
 */
public class WebViewInstance extends WebView {
    public WebViewInstance(Context context) {
        super(context);
    }
}
