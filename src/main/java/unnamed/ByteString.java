package unnamed;

/** An immutable sequence of bytes; hash caches the hash, 0 meaning not yet computed. */
public abstract class ByteString implements Iterable<Byte> {
    public int hash;

    /** The byte at index. */
    public abstract byte internalByteAt(int index);

    /** Copies the first length bytes into target. */
    public abstract void copyTo(byte[] target, int length);

    public abstract int size();

    @Override
    public final int hashCode() {
        int h = hash;
        if (h == 0) {
            h = size();
            for (int i = 0; i < size(); i++) {
                h = h * 31 + internalByteAt(i);
            }
            // 0 marks "not computed", so a computed 0 is stored as 1.
            hash = h = h == 0 ? 1 : h;
        }
        return h;
    }
}
