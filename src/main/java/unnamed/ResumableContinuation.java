/*
 * Continuation that, on resume, stores the result, flags label and re-enters the owner's run
 * method with itself.
 */
package unnamed;

public final class ResumableContinuation extends ContinuationBase {
    public final SuspendOwner owner;
    public int label;


    public ResumableContinuation(SuspendOwner owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    public Object result;


    @Override
    public final Object resumeWith(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets the sign bit and keeps the low 31 bits of label.
        this.label |= Integer.MIN_VALUE;

        return this.owner.run(null, this);
    }
}
