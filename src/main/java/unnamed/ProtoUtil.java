package unnamed;

import java.nio.charset.Charset;

/** Shared charset and byte constants with small helpers. */
public abstract class ProtoUtil {
    public static final byte[] EMPTY;

    public static final Charset UTF8;

    /** Throws a {@link NullPointerException} if {@code object} is null. */
    public static void checkNotNull(Object object, String name) {
        // name becomes the exception message.
        if (object == null) {
            throw new NullPointerException(name);
        }
    }

    static {
        UTF8 = Charset.forName("UTF-8");
        EMPTY = new byte[0];
        // A DecodeException here becomes IllegalArgumentException, failing this class's
        // initialization.
        ByteArrayDecoder instance = new ByteArrayDecoder(EMPTY, 0, 0, false);

        try {
            instance.setLimit(0);
        } catch (DecodeException error) {
            throw new IllegalArgumentException(error);
        }
    }

    /** Hash a {@code long} field. */
    public static int hashLong(long n) {
        // Folds the high 32 bits into the low ones; for example 1L << 32 hashes to 1.
        return (int)(n ^ n >>> 32);
    }
}
