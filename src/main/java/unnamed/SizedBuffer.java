package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class SizedBuffer {
    /**
     * The name must match the field below exactly, or lookup fails.
     */
    public static final AtomicIntegerFieldUpdater sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(SizedBuffer.class, "_size$volatile");
    // Accessed only through sizeUpdater, which looks it up by name.
    private volatile int _size$volatile;
}
