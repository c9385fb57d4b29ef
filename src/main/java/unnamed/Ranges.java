package unnamed;

/**
 * A closed range of ints, first to last.
 */
public final class Ranges {
    public final int first;
    public final int last;

    private Ranges(int first, int last) {
        this.first = first;
        this.last = last;
    }

    /** start up to, but not including, end. */
    public static Ranges until(int start, int end) {
        return new Ranges(start, end - 1);
    }
}
