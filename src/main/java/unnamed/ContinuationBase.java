package unnamed;

/**
 * A continuation of a suspending function, which hands its result on to completion, the
 * continuation of its caller.
 */
public abstract class ContinuationBase implements ContinuationHandle {
    public final ContinuationHandle completion;

    public ContinuationBase(ContinuationHandle completion) {
        this.completion = completion;
    }

    @Override
    public Object resumeWith(Object result) {
        return completion == null ? result : completion.resumeWith(result);
    }

    @Override
    public String toString() {
        return "Continuation at " + getClass().getName();
    }
}
