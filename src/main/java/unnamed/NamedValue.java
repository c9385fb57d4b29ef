package unnamed;

/**
 * A key with its value (one entry of a map being built).
 */
public final class NamedValue {
    public final Object key;
    public final Object value;

    public NamedValue(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
