/*
 * A Runnable that forwards one WebView download start to Dart on the
 * DownloadListener.onDownloadStart channel. It reaches the messenger and codec through the
 * dispatcher's handler's PluginContext.
 */
package unnamed;

import java.util.Arrays;

/**
 * A download a WebView starts, sent to Dart as DownloadListener.onDownloadStart [listener, url,
 * userAgent, contentDisposition, mimetype, contentLength].
 */
public final class DownloadRequest implements Runnable {
    public final DownloadDispatcher dispatcher;
    public final String url;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;
    public final long contentLength;

    public DownloadRequest(DownloadDispatcher dispatcher, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        this.dispatcher = dispatcher;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
    }

    @Override
    public void run() {
        PluginContext context = dispatcher.handler.host;
        // No reply callback is given, so nothing here handles Dart's answer; contentLength travels
        // boxed as a Long.
        new PigeonChannel(context.messenger, PigeonCodec.PREFIX + "DownloadListener.onDownloadStart", context.messageCodec(), null)
                .send(Arrays.asList(dispatcher, url, userAgent, contentDisposition, mimeType, contentLength), null);
    }
}
