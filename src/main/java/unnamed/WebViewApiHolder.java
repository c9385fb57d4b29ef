package unnamed;

import java.util.Arrays;

/**
 * The WebViewClient proxy API: builds clients for Dart and sends their events to it.
 */
public final class WebViewApiHolder {
    public final PluginContext dispatcher;

    public WebViewApiHolder(PluginContext dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Sends a WebViewClient event to Dart on its pigeon channel; Dart's answer is not awaited. */
    public void send(String event, Object... arguments) {
        new PigeonChannel(dispatcher.messenger, PigeonCodec.PREFIX + "WebViewClient." + event, dispatcher.messageCodec(), null)
                .send(Arrays.asList(arguments), null);
    }
}
