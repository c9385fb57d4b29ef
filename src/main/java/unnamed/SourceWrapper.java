package unnamed;

/** Wraps a Source; copies share it. */
public abstract class SourceWrapper implements Cloneable {
    public final Source source;

    protected SourceWrapper(Source source) {
        this.source = source;
    }

    /** A field-for-field copy of this wrapper, of the same class. */
    protected final Object copySelf() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
