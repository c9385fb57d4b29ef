package unnamed;

/**
 * The AES-SIV serializers and parsers, by kind: parameters serializer (0) and parser (1), key
 * serializer (2) and parser (3), each for {@link AesSivManager#TYPE_URL}.
 */
public final class AesSivSerialization {
    public static final AesSivSerialization PARAMETERS_SERIALIZER = new AesSivSerialization(0);
    public static final AesSivSerialization PARAMETERS_PARSER = new AesSivSerialization(1);
    public static final AesSivSerialization KEY_SERIALIZER = new AesSivSerialization(2);
    public static final AesSivSerialization KEY_PARSER = new AesSivSerialization(3);

    public final int kind;
    public final String typeUrl = AesSivManager.TYPE_URL;

    private AesSivSerialization(int kind) {
        this.kind = kind;
    }
}
