package unnamed;

/** The read window of a message in a byte array: a position and a limit that nested messages narrow. */
public final class ByteArrayDecoder {
    private final int pos;
    private int limit;

    public ByteArrayDecoder(byte[] buffer, int offset, int length, boolean immutable) {
        this.pos = offset;
        this.limit = offset + length;
    }

    /** Limits reading to byteLimit bytes from the current position; returns the previous limit. */
    public int setLimit(int byteLimit) throws DecodeException {
        if (byteLimit < 0) {
            throw new DecodeException("negative size: " + byteLimit);
        }
        int newLimit = pos + byteLimit;
        if (newLimit > limit) {
            throw new DecodeException("truncated: limit " + newLimit + " past " + limit);
        }
        int previous = limit;
        limit = newLimit;
        return previous;
    }
}
