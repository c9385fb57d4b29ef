package unnamed;

import java.util.List;

/**
 * A named channel on the messenger. It carries basic and pigeon messages (send, setMessageHandler)
 * and method calls (send with a method name, setMethodCallHandler). The codec, when there is one,
 * turns what the app sends into values Dart can read.
 */
public final class PigeonChannel {
    public final PluginMessenger messenger;
    public final String name;
    public final PigeonCodec codec;

    public PigeonChannel(PluginMessenger messenger, String name, PigeonCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMessageHandler(MessageHandler handler) {
        messenger.setHandler(name, handler);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Sends a message to Dart; reply, when not null, gets Dart's answer. */
    public void send(Object message, BinaryResult reply) {
        messenger.send(name, codec == null ? message : codec.encode(message), reply);
    }

    /**
     * Calls a Dart method. Dart answers [result] on success, [code, message, details] on error and
     * null when it has no such method.
     */
    public void send(String method, Object arguments, MethodResult result) {
        messenger.send(name, new MethodCall(method, codec == null ? arguments : codec.encode(arguments), 0, false),
                result == null ? null : reply -> {
                    List<?> envelope = (List<?>) reply;
                    if (envelope == null) {
                        result.notImplemented();
                    } else if (envelope.size() > 1) {
                        result.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
                    } else {
                        result.success(envelope.isEmpty() ? null : envelope.get(0));
                    }
                });
    }
}
