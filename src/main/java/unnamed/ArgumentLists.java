package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Argument and reply lists for pigeon messages.
 */
public final class ArgumentLists {
    private ArgumentLists() {}

    /** A one-element list; null is allowed. */
    public static List<Object> of(Object value) {
        List<Object> list = new ArrayList<>(1);
        list.add(value);
        return list;
    }
}
