/*
 * Static checks: notNull throws NullPointerException with the message or else returns the value,
 * and unexpectedState always throws IllegalStateException.
 */
package unnamed;

/**
 * Argument and state checks.
 */
public final class Checks {
    private Checks() {}

    public static <T> T notNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    public static void unexpectedState() {
        throw new IllegalStateException();
    }
}
