package unnamed;

/**
 * String building helpers.
 */
public final class Strings {
    private Strings() {}

    /** prefix, value, middle and suffix joined; a null value reads "null". */
    public static String o(String prefix, Object value, String middle, String suffix) {
        return prefix + value + middle + suffix;
    }

    /** A builder holding prefix, value and suffix, for the caller to append to. */
    public static StringBuilder q(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static String joinPart(String separator, int value) {
        return separator + value;
    }
}
