package unnamed;

/**
 * A cipher primitive (spec kind 0): the primitive class a lookup asks the PrimitiveRegistry for.
 */
public interface CipherPrimitive {
}
