package unnamed;

/**
 * String edits.
 */
public final class StringUtils {
    private StringUtils() {}

    /** Every occurrence of target replaced. */
    public static String replace(String value, String target, String replacement) {
        return value.replace(target, replacement);
    }
}
