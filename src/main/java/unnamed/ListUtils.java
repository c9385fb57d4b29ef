/*
 * Copies any Iterable into a list that callers cannot change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {
    private ListUtils() {}

    /** A read-only copy of the values. */
    public static List<Object> toList(Iterable<?> values) {
        // Copying into a new list first means later changes to values do not show through the
        // returned list.
        List<Object> list = new ArrayList<>();
        for (Object value : values) list.add(value);
        return Collections.unmodifiableList(list);
    }
}
