package unnamed;

/**
 * Completion handlers by kind, run with the future's final state. Kind 1 resumes an await call
 * with that outcome.
 */
public final class ChildHandleFactory {
    public final int kind;
    public final Object target;

    public ChildHandleFactory(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void invoke(Object state) {
        switch (kind) {
            case 1:
                // A failure resumes the call with the CompletedExceptionally itself.
                ((CancellableCall) target).resumeWith(Intrinsics.unboxState(state));
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
