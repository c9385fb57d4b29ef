package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {
    private ListUtils() {}

    /** The values as a fixed-size list. */
    public static List<Object> f0(Object[] values) {
        return Arrays.asList(values);
    }
}
