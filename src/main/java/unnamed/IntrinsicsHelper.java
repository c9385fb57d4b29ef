package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the coroutine and window parts.
 */
public final class IntrinsicsHelper {
    /** What a suspending call returns when its result comes later, through its continuation. */
    public static final Object COROUTINE_SUSPENDED = new Object();

    private static final Pattern VERSION = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?");

    private IntrinsicsHelper() {}

    /** What is left of a one-element context without key. */
    public static ContextSet minusElement(ContextElement element, ContextKey key) {
        return element.getKey() == key ? BlankContext.INSTANCE : element;
    }

    /** The element of a one-element context if it has key, else null. */
    public static ContextElement getElement(ContextElement element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    /** The continuation as a dispatcher would resume it; no dispatcher intercepts them here. */
    public static ContinuationHandle intercepted(LambdaBase continuation) {
        return continuation;
    }

    /** Parses "major.minor.patch[-description]"; null when the text has another form. */
    public static ApiVersion parseVersion(String version) {
        Matcher matcher = VERSION.matcher(version);
        if (!matcher.matches()) {
            return null;
        }
        String description = matcher.group(4);
        return new ApiVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)), description == null ? "" : description);
    }
}
