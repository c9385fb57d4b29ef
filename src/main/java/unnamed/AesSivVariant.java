package unnamed;

/** AES-SIV output variants: TINK keys carry a key ID, RAW keys none. */
public enum AesSivVariant {
    TINK,
    RAW
}
