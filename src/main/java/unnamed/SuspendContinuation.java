package unnamed;

public final class SuspendContinuation extends ContinuationBase {
	public final SuspendingOwner owner;
	public Object result;
	public int label;

	public SuspendContinuation(SuspendingOwner owner, ContinuationBase continuation) {
		super(continuation);
		this.owner = owner;
	}

	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Sets label's sign bit, together with the stored result, before re-entering owner.invoke with
		// this continuation.
		this.label |= Integer.MIN_VALUE;
		return this.owner.invoke(null, this);
	}
}
