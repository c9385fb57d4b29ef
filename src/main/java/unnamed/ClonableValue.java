/*
 * Wraps a Source, exposes it through SourceProvider, and implements clone() with copySelf() rather
 * than Object.clone().
 */
package unnamed;

public final class ClonableValue extends SourceWrapper implements SourceProvider {

    @Override
    public final Source getSource() {
        return source;
    }

    public ClonableValue(Source source) {
        super(source);
    }

    @Override
    public final Object clone() {
        return copySelf();
    }
}
