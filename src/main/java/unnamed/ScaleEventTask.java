/*
 * A Runnable that forwards one WebView zoom change to Dart when it runs.
 */
package unnamed;

import android.webkit.WebView;

/**
 * Sends onScaleChanged [client, view, oldScale, newScale] to Dart.
 */
public final class ScaleEventTask implements Runnable {
    public final WebViewEventClient client;
    public final WebView view;
    public final float oldScale;
    public final float newScale;

    public ScaleEventTask(WebViewEventClient client, WebView view, float oldScale, float newScale) {
        this.client = client;
        this.view = view;
        this.oldScale = oldScale;
        this.newScale = newScale;
    }

    @Override
    public void run() {
        // The scales are widened from float to double before sending, e.g. 1.5f becomes 1.5.
        client.messenger.send("onScaleChanged", client, view, (double) oldScale, (double) newScale);
    }
}
