package unnamed;

/**
 * The outcome of one step of an atomic operation: null means the step succeeded, a shared named
 * instance tells why it did not.
 */
public final class OpResult {
    public final String name;

    public OpResult(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
