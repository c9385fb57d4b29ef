package unnamed;

import com.google.crypto.tink.Parameters;

/** AES-SIV parameters: key size in bytes and output variant. */
public final class AesSivParameters extends Parameters {
    public final int keySize;
    public final AesSivVariant variant;

    public AesSivParameters(int keySize, AesSivVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }

    /** A builder: set the key size with setKeySize and the variant in extra, then build(). */
    public static ValueRecord builder() {
        return new ValueRecord(AesSivParameters.class, null);
    }

    /** Keys of every variant but RAW carry an ID. */
    @Override
    public boolean hasIdRequirement() {
        return variant != AesSivVariant.RAW;
    }
}
