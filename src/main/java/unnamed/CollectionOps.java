/*
 * Static helpers that copy any Iterable into a new, mutable collection in iteration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collection copies.
 */
public final class CollectionOps {
    private CollectionOps() {}

    /** The items without repeats, in first-seen order. */
    public static <T> Set<T> distinct(Iterable<T> items) {
        Set<T> set = new LinkedHashSet<>();
        for (T item : items) set.add(item);
        return set;
    }

    /**
     * Keeps duplicates, unlike distinct: for items a, b, a it returns [a, b, a].
     */
    public static <T> List<T> toList(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) list.add(item);
        return list;
    }
}
