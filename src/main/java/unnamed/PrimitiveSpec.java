package unnamed;

/**
 * Which kind of primitive a lookup wants: 0 cipher, 1 MAC, 2 signature, any other the default.
 */
public final class PrimitiveSpec {
    public final int kind;

    public PrimitiveSpec(int kind) {
        this.kind = kind;
    }
}
