/*
 * A shared AES-SIV parameter set: 64-byte keys, TINK variant.
 */
package unnamed;

/** The default AES-SIV template. */
public final class AesSivDefaults {
    private AesSivDefaults() {}

    public static final AesSivParameters AES256_SIV = new AesSivParameters(64, AesSivVariant.TINK);
}
