package unnamed;

import java.util.List;

/**
 * The outcome of a call to Dart whose answer is awaited: the value, or the error it failed with.
 */
public final class CallResult {
    public final boolean failed;
    public final Throwable error;
    public final Object value;

    public CallResult(Object value, Throwable error) {
        this.failed = error != null;
        this.error = error;
        this.value = value;
    }

    /** Reads a pigeon reply: [value], [code, message, details], or no list when the channel is unreachable. */
    public static CallResult of(Object reply, String channel) {
        if (!(reply instanceof List)) {
            return new CallResult(null, new FlutterError("channel-error", "Unable to establish connection on channel: '" + channel + "'.", ""));
        }
        List<?> list = (List<?>) reply;
        if (list.size() > 1) {
            return new CallResult(null, new FlutterError((String) list.get(0), (String) list.get(1), list.get(2)));
        }
        return new CallResult(list.isEmpty() ? null : list.get(0), null);
    }
}
