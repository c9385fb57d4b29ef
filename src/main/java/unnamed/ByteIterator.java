/*
 * Walks a ByteString from index 0 to size()-1, boxing each byte; position counts the bytes handed
 * out so far.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates a ByteString's bytes in order. */
public final class ByteIterator implements Iterator<Byte> {
    private final ByteString bytes;
    private int position;

    public ByteIterator(ByteString bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean hasNext() {
        return position < bytes.size();
    }

    @Override
    public Byte next() {
        // Past the end, next throws rather than reading index size().
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return bytes.internalByteAt(position++);
    }
}
