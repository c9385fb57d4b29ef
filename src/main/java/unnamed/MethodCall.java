package unnamed;

import java.util.Map;

/**
 * Kind 0 is a method call: method is its name and arguments a Map (or null). Kind 1 is the reply
 * callback of a channel message: method holds the BinaryResult that takes the answer. Kind 18 is the
 * Google credential callback: method is the CancellableActivityState, arguments the attempt's
 * CancellationSignal; an answer to an attempt that was cancelled or replaced is dropped.
 */
public final class MethodCall implements BinaryResult, CredentialCallback {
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

    @Override
    public void onResult(String idToken) {
        credentialAnswer(idToken, null, null);
    }

    @Override
    public void onError(String type, String message) {
        credentialAnswer(null, type, message);
    }

    private void credentialAnswer(String idToken, String code, String message) {
        switch (kind) {
            case 18:
                CancellableActivityState state = (CancellableActivityState) method;
                if (state.cancellationSignal != arguments) return;
                MethodResult callback = state.callback;
                state.callback = null;
                state.cancellationSignal = null;
                if (code == null) callback.success(idToken);
                else callback.error(code, message, null);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
