package unnamed;

/**
 * A record of a source and its input, with a slot for a value derived later. As a regex match,
 * source is the Matcher, input the matched text and extra its GroupValues. As the AesSivParameters
 * builder, input is the key size and extra the AesSivVariant.
 */
public final class ValueRecord {
    public Object source;
    public Object input;
    public Object extra;

    public ValueRecord(Object source, Object input) {
        this.source = source;
        this.input = input;
    }

    public void setKeySize(int keySize) {
        this.input = keySize;
    }

    public AesSivParameters build() {
        return new AesSivParameters((Integer) input, (AesSivVariant) extra);
    }
}
