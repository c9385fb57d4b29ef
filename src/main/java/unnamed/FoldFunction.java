package unnamed;

/**
 * One step of a context fold: the value so far and the next element give the next value.
 */
public interface FoldFunction {
    Object apply(Object accumulated, ContextElement element);
}
