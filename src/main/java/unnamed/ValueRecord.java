package unnamed;

/**
 * A record of a source and its input, with a slot for a value derived later. As a regex match,
 * source is the Matcher, input the matched text and extra its GroupValues.
 */
public final class ValueRecord {
    public Object source;
    public Object input;
    public Object extra;

    public ValueRecord(Object source, Object input) {
        this.source = source;
        this.input = input;
    }
}
