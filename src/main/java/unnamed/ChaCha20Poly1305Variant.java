package unnamed;

/** ChaCha20-Poly1305 output variants; NO_PREFIX is the one without a key ID. */
public enum ChaCha20Poly1305Variant {
    TINK("TINK"),
    CRUNCHY("CRUNCHY"),
    NO_PREFIX("NO_PREFIX");

    private final String label;

    ChaCha20Poly1305Variant(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
