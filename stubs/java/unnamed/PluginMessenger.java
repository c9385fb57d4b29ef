/*
 * Stand-in for the Flutter engine's binary messenger (the engine and its Dart isolate are not
 * here). The app registers its channel handlers on it and sends messages to Dart through it;
 * whoever plays Dart (the host runner in stubs/runner) calls the handlers and answers the messages.
 * Values travel as plain Java values (Map, List, String, Long, Double, Boolean, byte[]), with no
 * binary codec in between.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class PluginMessenger {
    /** The Dart side: gets each message the app sends; reply is null when the app awaits none. */
    public interface Dart {
        void receive(String channel, Object message, BinaryResult reply);
    }

    /** Per channel name, its MessageHandler or MethodCallHandler. */
    public final Map<String, Object> handlers = new HashMap<>();
    public Dart dart;

    public void setHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A method call from Dart; without a handler it is not implemented. */
    public void call(String channel, MethodCall call, MethodResult result) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodCallHandler) ((MethodCallHandler) handler).handle(call, result);
        else result.notImplemented();
    }

    /** A basic or pigeon message from Dart; without a handler the reply is null. */
    public void deliver(String channel, Object message, BinaryResult reply) {
        Object handler = handlers.get(channel);
        if (handler instanceof MessageHandler) ((MessageHandler) handler).handleMessage(message, new MethodCall(reply, null, 1, false));
        else reply.reply(null);
    }

    /** A message to Dart; with nobody playing Dart the reply is null. */
    public void send(String channel, Object message, BinaryResult reply) {
        if (dart != null) dart.receive(channel, message, reply);
        else if (reply != null) reply.reply(null);
    }
}
