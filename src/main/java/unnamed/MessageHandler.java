/*
 * Callback taking a decoded message and the call used to answer it.
 */
package unnamed;

public interface MessageHandler {
    void handleMessage(Object message, MethodCall reply);
}
