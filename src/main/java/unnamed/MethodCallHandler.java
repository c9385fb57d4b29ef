package unnamed;

/**
 * Handles the method calls of one method channel and answers each through its result.
 */
public interface MethodCallHandler {
    void handle(MethodCall call, MethodResult result);
}
