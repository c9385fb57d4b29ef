package unnamed;

/** An AES-SIV key: its parameters and its key material. */
public final class AesSivKey {
    public final AesSivParameters parameters;
    public final byte[] keyBytes;

    public AesSivKey(AesSivParameters parameters, byte[] keyBytes) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
    }
}
