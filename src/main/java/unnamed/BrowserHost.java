package unnamed;

import android.webkit.WebView;

/**
 * The browser a pass-through FamilyWebViewClient hands navigations to: its container's webView
 * loads them.
 */
public final class BrowserHost {
    public final Container container;

    public BrowserHost(WebView webView) {
        this.container = new Container(webView);
    }

    public static final class Container {
        public final WebView webView;

        public Container(WebView webView) {
            this.webView = webView;
        }
    }
}
