package unnamed;

import java.util.Map;

/**
 * Kind 0 is a method call: method is its name and arguments a Map (or null). Kind 1 is the reply
 * callback of a channel message: method holds the BinaryResult that takes the answer.
 */
public final class MethodCall implements BinaryResult {
    public final Object method;
    public final Object arguments;
    public final int kind;
    public final boolean flag;

    public MethodCall(Object method, Object arguments, int kind, boolean flag) {
        this.method = method;
        this.arguments = arguments;
        this.kind = kind;
        this.flag = flag;
    }

    /** The named argument, or null when it is missing or there are no arguments. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }

    @Override
    public void reply(Object reply) {
        switch (kind) {
            case 1:
                ((BinaryResult) method).reply(reply);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
