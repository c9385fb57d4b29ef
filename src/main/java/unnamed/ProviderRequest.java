package unnamed;

/**
 * A request for a primitive: the key the primitive is made from.
 */
public final class ProviderRequest {
    public final Object key;

    public ProviderRequest(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return key;
    }
}
