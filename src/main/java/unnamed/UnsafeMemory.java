/*
 * Wraps the single sun.misc.Unsafe instance, fetched once by reflection, to read and write object
 * fields at raw offsets.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/** Field access by offset through sun.misc.Unsafe. */
public final class UnsafeMemory {
    public static final UnsafeMemory memory = new UnsafeMemory();

    public final Unsafe unsafe;

    private UnsafeMemory() {
        try {
            // Unsafe is reached through its private static field, so access checks must be lifted
            // first.
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafe = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the offset before the target, the reverse of putObject's order.
     */
    public Object getObject(long offset, Object target) {
        return unsafe.getObject(target, offset);
    }

    public void putObject(Object target, long offset, Object value) {
        unsafe.putObject(target, offset, value);
    }
}
