package unnamed;

/**
 * A cancellation handler that disposes handle when its call is cancelled.
 */
public final class Handle {
    public final DisposeHandle handle;

    public Handle(DisposeHandle handle) {
        this.handle = handle;
    }

    public void invoke(Throwable cause) {
        handle.dispose();
    }
}
