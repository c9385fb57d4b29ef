/*
 * Turns each WebView download start into a DownloadRequest and posts it to the handler's host,
 * passing along the dispatcher and every download parameter unchanged.
 */
package unnamed;

import android.webkit.DownloadListener;

public final class DownloadDispatcher implements DownloadListener {
    public final DownloadHandler handler;

    public DownloadDispatcher(DownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        this.handler.host.post(new DownloadRequest(this, url, userAgent, contentDisposition, mimeType, contentLength));
    }
}
